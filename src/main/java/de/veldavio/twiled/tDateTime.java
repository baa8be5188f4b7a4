/*
 * Holds a time as eight single-byte fields, which HexString reads and writes in declaration order.
 */
package de.veldavio.twiled;

////////////////////////////////////////
class tDateTime {

    int Year;	///< years since 2000
    int Month;	///< 1...12
    int Day;
    int Hour;
    int Minute;
    int Second;
    int Jiffy;	///< hundredths of a second
    int DST;	///< daylight saving time

    tDateTime()
    {
    }

    /**
     * The "no time to set" value: every field all ones.
     */
    tDateTime(boolean none)
    {
        if (none)
            Year = Month = Day = Hour = Minute = Second = Jiffy = DST = 0xFF;
    }

}; // tDateTime
