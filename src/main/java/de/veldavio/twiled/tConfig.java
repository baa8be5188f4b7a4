/*
 * Holds the device configuration exchanged as a hex-encoded report, and helpers that turn its
 * fixed-point temperatures into display text and back. setString checks the leading ReportID byte,
 * reads each field in a fixed order through HexString, and accepts the buffer only if the read
 * offset ends exactly at its length. getString writes the same fields in the same order. The Flag
 * bits set by the setters choose Fahrenheit or Celsius, so formatTemperature and parseTemperature
 * depend on Flag being set first.
 */
package de.veldavio.twiled;

import android.util.Log;

import java.util.Locale;

////////////////////////////////////////
public class tConfig {
	int Mode;		///< Startup mode
	static final int MOD_MANUAL = 0;	///< Manual
	static final int MOD_AUTO = 1;		///< Automatic
    static final int MOD_GEO = 2;		///< Geo Coordinates & Automatic
	static final int MOD_RGBDEMO = 3;	///< RGB Demo
	static final int MOD_FLASH = 4;		///< Flash

	/**
	 * Bits are tested by the isFlag methods and changed by the setFlag methods; it is read and
	 * written as one unsigned byte.
	 */
	int Flag;			///< Bitfield
	private static final int CF_LCD20X4 = 0x0002;	///< Show LCD20x4 instead of 16x2
	private static final int CF_FAHRENHEIT = 0x004;		///< Show Fahrenheit instead of Celsius
	private static final int CF_AMPM = 0x0008;		///< Show AM/PM instead of 24h
	
	int FanLow;
	int FanHigh;
	int LCDBLMin;
	int LCDBLMax;
	int TimeLapse;

	tColor ColorName;	///< Start & End color
	
	int CloudP, CloudD;
	int StormP, StormD;

	int Lat, Lon;

    /**
     * Sixteen packed ARGB ints; the negative literals use the same int form as the
     * android.graphics.Color constants.
     */
    static final int[] Color = { android.graphics.Color.WHITE, android.graphics.Color.WHITE,
            android.graphics.Color.RED, android.graphics.Color.GREEN, android.graphics.Color.BLUE, -4194049,
            android.graphics.Color.WHITE, -986881, -32, android.graphics.Color.YELLOW, -65408, -12582657,
            android.graphics.Color.CYAN, -4194049, -16384, -4194304 };

    tConfig()
    {
        ColorName = new tColor();

        // Default coordinates in tenths of a degree
        Lat = 50*10+1;
        // 501 and 85 tenths stand for 50.1 and 8.5 degrees; setString overwrites both with signed
        // 16-bit values.
        Lon = 8*10+5;
    }
    
    static final int ReportID = 0x82;
    
    
    static String getLetterChannel(int i)
    {
    	String LC1x3[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L" };
    	String LC4[] = { "W", "R", "G", "B" };
    
    	// Only indices 0 to 3 are valid; any other index throws ArrayIndexOutOfBoundsException.
    	return(LC4[i]);
    }

    /**
     * t is in tenths of a degree Celsius: 250 gives "25.0", or in Fahrenheit 250*9 = 2250, /50.0 =
     * 45.0, +32 = "77.0". The default locale may print a comma as the decimal separator.
     */
    String formatTemperature(int t) // Todo as Byte
    {
        String s;

        if(isFlagFahrenheit())
            s = String.format(Locale.getDefault(), "%.01f", t*9/50.0+32.0);
        else
            s = String.format(Locale.getDefault(), "%.01f", t/10.0);

        return(s);
    }

    String formatTemperatureUnit(int t) // Todo as Byte
    {
        String s;

        if(isFlagFahrenheit())
            s = formatTemperature(t)+"°F";
        else
            s = formatTemperature(t)+"°C";

        return(s);
    }

    /**
     * This is the inverse of formatTemperature. "77.0" in Fahrenheit gives (77-32)*50/9 = 250, and
     * "25.0" in Celsius also gives 250. A comma is read as the decimal separator, so a
     * comma-formatted value reads back too; non-numeric text throws NumberFormatException.
     */
    int parseTemperature(String s) // Return Byte
    {
     int t;

        s = s.replace(',', '.');
        if(isFlagFahrenheit())
            t = Math.round((Float.parseFloat(s)-32.0f)*50.0f/9.0f);
        else
            t = Math.round(Float.parseFloat(s)*10.0f);

        return(t);
    }

    boolean isFlagLCD20X4()
    {
        return((Flag&CF_LCD20X4)!=0);
    }
    
    boolean isFlagFahrenheit()
    {
        return((Flag&CF_FAHRENHEIT)!=0);
    }
    
    boolean isFlagAMPM()
    {
        return((Flag&CF_AMPM)!=0);
    }

    void setFlagLCD20x4(boolean e)
    {
    	if(e)
    		Flag |= CF_LCD20X4;
    	else
    		Flag &= 0xFFFF & ~CF_LCD20X4;
    }
    
    void setFlagFahrenheit(boolean e)
    {
    	if(e)
    		Flag |= CF_FAHRENHEIT;
    	else
    		Flag &= 0xFFFF & ~CF_FAHRENHEIT;
    }
    
    void setFlagAMPM(boolean e)
    {
    	if(e)
    		Flag |= CF_AMPM;
    	else
    		Flag &= 0xFFFF & ~CF_AMPM;
    }
    
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tConfig ReportID");
        } else {

            Mode = hs.get_uint8();
            Flag = hs.get_uint8();
            FanLow = hs.get_uint8();
            FanHigh = hs.get_uint8();
            
            LCDBLMin = hs.get_uint8();
            LCDBLMax = hs.get_uint8();
            TimeLapse = hs.get_uint8();

            ColorName = hs.get_color8();

            CloudP = hs.get_uint16();
            CloudD = hs.get_uint16();

            StormP = hs.get_uint16();
            StormD = hs.get_uint16();


            Lat = hs.get_int16();
            Lon = hs.get_int16();

            // Fields are already overwritten here, so a length mismatch returns false but leaves
            // the new values in place.
            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tConfig length: " + Integer.toString(buffer.length()));
            } else {
                ok = true;
            }
        }

        return(ok);
    }

    public String getString()
    {
        String result = "";

        HexString hs = new HexString();
        // The leading byte is 0x02, not ReportID 0x82, so setString does not accept this output as
        // is.
        hs.set_uint8(0x02);
        hs.set_uint8(Mode);
        hs.set_uint8(Flag);
        hs.set_uint8(FanLow);
        hs.set_uint8(FanHigh);

        hs.set_uint8(LCDBLMin);
        hs.set_uint8(LCDBLMax);
        hs.set_uint8(TimeLapse);

        hs.set_color8(ColorName);

        hs.set_uint16(CloudP);
        hs.set_uint16(CloudD);

        hs.set_uint16(StormP);
        hs.set_uint16(StormD);
        
        hs.set_int16(Lat);
        hs.set_int16(Lon);

        result = hs.getString();

        return(result);
    }

}; // tConfig;
