/*
 * Holds the samples of the chart report; setString fills Sample and returns whether the line was
 * whole.
 */
package de.veldavio.twiled;

import android.util.Log;

////////////////////////////////////////
class tChart {

    int Sample[] = new int[0];	///< int16 samples

    static final int ReportID = 0x87;

    /**
     * The report must start with ReportID 0x87, followed by int16 samples to the end of the line.
     */
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tChart ReportID");
        } else {

            // The two ID digits are skipped and each sample takes four digits: CHART's 26 digits
            // give (26 - 2) / 4 = 6 samples.
            Sample = new int[(buffer.length() - hs.getOffset()) / 4];
            for (int i=0; i<Sample.length; i++) {
                Sample[i] = hs.get_int16();
            }

            // A leftover digit pair fails here after Sample has already been replaced; a wrong ID
            // keeps the old Sample.
            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tChart length: " + Integer.toString(buffer.length()));
            } else {
                ok = true;
            }
        }
        return(ok);
    }

}; // tChart
