/*
 * Holds one colour as an int per channel, BuildConfig.COUNT_CHANNELS of them, which HexString
 * reads and writes as 8- or 16-bit values.
 */
package de.veldavio.twiled;

import java.util.Arrays;

////////////////////////////////////////
/**
 * One value per channel, W, R, G and B as tConfig.getLetterChannel names them.
 */
class tColor {

    int Channel[];

    tColor()
    {
        Channel = new int[BuildConfig.COUNT_CHANNELS];
    }

    /**
     * The "no colour to set" value: every channel all ones, which no real colour takes.
     */
    tColor(boolean none)
    {
        this();
        if (none)
            Arrays.fill(Channel, 0xFFFF);
    }

}; // tColor
