/*
 * Parses and builds report lines of hex digits. setString loads a line that the get_ methods read
 * from offset 0, each moving offset by two digits per byte, while the set_ methods append to
 * result, which getString returns. Reading and writing share no state, and setString never clears
 * result, so one object can read one line while it builds another.
 */
package de.veldavio.twiled;

////////////////////////////////////////
/**
 * The wire form of a report: one line of hex digits, two per byte, upper case. A value of more
 * than one byte goes least significant byte first, as the controller's packed structs hold it.
 * Reading past the end gives 0 and still moves the offset, so a short line shows in getOffset.
 */
class HexString {

    private String buffer = "";
    private int offset;
    private final StringBuilder result = new StringBuilder();

    /**
     * A line that is not whole hex bytes is read as an empty one.
     */
    void setString(String s)
    {
        // After this check parseInt below never meets a bad digit; "OK" or an odd length becomes
        // empty, so its first read gives 0.
        buffer = s.matches("([0-9A-Fa-f]{2})*") ? s : "";
        offset = 0;
    }

    String getString()
    {
        return(result.toString());
    }

    int getOffset()
    {
        return(offset);
    }

    int get_uint8()
    {
        // Offset moves before the check: on "12" the first read gives 0x12, and the next two give
        // 0 and leave offset at 6, past the end of the line.
        offset += 2;
        if (offset > buffer.length())
            return(0);
        return(Integer.parseInt(buffer.substring(offset-2, offset), 16));
    }

    int get_int8()
    {
        return((byte)get_uint8());
    }

    int get_uint16()
    {
        // Java runs the left call first, so the low byte is read first: "3412" gives 0x1234.
        return(get_uint8() | get_uint8()<<8);
    }

    int get_int16()
    {
        return((short)get_uint16());
    }

    void set_uint8(int v)
    {
        // The mask keeps the low byte, so a negative value goes as two's complement: -5 appends
        // "FB".
        result.append(String.format("%02X", v & 0xFF));
    }

    void set_int8(int v)
    {
        set_uint8(v);
    }

    void set_uint16(int v)
    {
        set_uint8(v);
        // Low byte first: 0x1234 appends "3412", and -5 appends "FBFF".
        set_uint8(v>>8);
    }

    void set_int16(int v)
    {
        set_uint16(v);
    }

    tColor get_color8()
    {
        tColor c = new tColor();
        for (int i=0; i<c.Channel.length; i++)
            c.Channel[i] = get_uint8();
        return(c);
    }

    tColor get_color16()
    {
        tColor c = new tColor();
        for (int i=0; i<c.Channel.length; i++)
            c.Channel[i] = get_uint16();
        return(c);
    }

    void set_color8(tColor c)
    {
        for (int aChannel : c.Channel)
            set_uint8(aChannel);
    }

    void set_color16(tColor c)
    {
        for (int aChannel : c.Channel)
            set_uint16(aChannel);
    }

    tDateTime get_datetime()
    {
        tDateTime dt = new tDateTime();
        dt.Year = get_uint8();
        dt.Month = get_uint8();
        dt.Day = get_uint8();
        dt.Hour = get_uint8();
        dt.Minute = get_uint8();
        dt.Second = get_uint8();
        dt.Jiffy = get_uint8();
        dt.DST = get_uint8();
        return(dt);
    }

    void set_datetime(tDateTime dt)
    {
        set_uint8(dt.Year);
        set_uint8(dt.Month);
        set_uint8(dt.Day);
        set_uint8(dt.Hour);
        set_uint8(dt.Minute);
        set_uint8(dt.Second);
        set_uint8(dt.Jiffy);
        set_uint8(dt.DST);
    }

    tTimeZone get_timezone()
    {
        tTimeZone tz = new tTimeZone();
        tz.Offset = get_int16();
        return(tz);
    }

    void set_timezone(tTimeZone tz)
    {
        set_int16(tz.Offset);
    }

}; // HexString
