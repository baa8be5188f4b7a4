/*
 * Holds weather effect settings sent as a hex report: three unsigned 16-bit values, three unsigned
 * bytes and four colors read with get_color8. setString validates the ReportID byte and the total
 * length. getString writes the same fields in the same order after a leading 0x06.
 */
package de.veldavio.twiled;

import android.util.Log;

////////////////////////////////////////
class tExpertWeather {
	// Todo: #pragma pack(1)
	int CloudStep;
	int StormStep;
	int LightningP;
	int CloudAlpha;
	int StormAlpha;
	int BalanceSum;
	tColor Balance;
	tColor MoonColor16;
	tColor LightningMask;
	tColor WeatherDelay;

    /**
     * Creates the four colors so they are non-null before the first successful setString, which
     * replaces them with new objects.
     */
    tExpertWeather()
    {
        Balance = new tColor();
        MoonColor16 = new tColor();
        LightningMask = new tColor();
        WeatherDelay = new tColor();
    }
    
	static final int ReportID = 0x86;
    
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tExpertWeather ReportID");
        } else {

            CloudStep = hs.get_uint16();
            StormStep = hs.get_uint16();
            LightningP = hs.get_uint16();
            CloudAlpha = hs.get_uint8();
            StormAlpha = hs.get_uint8();
            BalanceSum = hs.get_uint8();

            Balance = hs.get_color8();
            MoonColor16 = hs.get_color8();
            LightningMask = hs.get_color8();
            WeatherDelay = hs.get_color8();

            // A length mismatch returns false although the fields above have already been
            // replaced.
            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tExpertWeather length: " + Integer.toString(buffer.length()));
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
    	// Not ReportID 0x86; setString rejects a string that starts with 0x06.
    	hs.set_uint8(0x06);

    	hs.set_uint16(CloudStep);
    	hs.set_uint16(StormStep);
    	hs.set_uint16(LightningP);
    	hs.set_uint8(CloudAlpha);
    	hs.set_uint8(StormAlpha);
    	hs.set_uint8(BalanceSum);

    	hs.set_color8(Balance);
    	hs.set_color8(MoonColor16);
    	hs.set_color8(LightningMask);
    	hs.set_color8(WeatherDelay);

    	result = hs.getString();
    	
    	return(result);
    }
   
    
}; // tExpertWeather;
