/*
 * Holds one schedule line: time, sun altitude, color, timer and a switch bitfield whose top three
 * bits select backlight low, cloud and storm. setString checks ReportID and the exact length
 * before returning true. getString writes the same fields in the same order behind a leading 0x03.
 */
package de.veldavio.twiled;

import android.util.Log;

////////////////////////////////////////
class tSchedule {
	static final int ReportID = 0x83;
    
	/**
	 * Sent as a signed byte, which holds 0 to 127 exactly.
	 */
	int Line;	///< line 0...127
	int Hour;		///< hour 0...23
	int Minute;	///< minute 0...59
	int Alt;		///< altitude Sun (sunrise or sunset)
	tColor Color16;		///< RGB

	int Timer;		///< Timer
	int Switch;		///< Switch bitfield
		private static final int SW_LCDBL = 0x20;		// Do Backlight Low
		private static final int SW_CLOUD = 0x40;		// Do Cloud
		private static final int SW_STORM = 0x80;		// Do Storm

    boolean isSwitchLCDBL()
    {
        return((Switch & SW_LCDBL)!=0);
    }
    
    boolean isSwitchCloud()
    {
    	return((Switch & SW_CLOUD)!=0);
    }
    
    boolean isSwitchStorm()
    {
    	return((Switch & SW_STORM)!=0);
    }

    /**
     * Setting ORs the bit in; clearing also drops any bits above the low 16.
     */
    void setSwitchLCDBL(boolean e)
    {
    	if(e)
    		Switch |= SW_LCDBL;
    	else
    		Switch &= 0xFFFF & ~SW_LCDBL;
    }
    
    void setSwitchCloud(boolean e)
    {
    	if(e)
    		Switch |= SW_CLOUD;
    	else
    		Switch &= 0xFFFF & ~SW_CLOUD;
    }
    
    void setSwitchStorm(boolean e)
    {
    	if(e)
    		Switch |= SW_STORM;
    	else
    		Switch &= 0xFFFF & ~SW_STORM;
    }
    
    tSchedule()
    {
        // Gives Color16 a value before setString, which replaces it with the decoded color.
        Color16 = new tColor();
    }
    
    
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tSchedule ReportID");
        } else {

            Line = hs.get_int8();

            Hour = hs.get_int8();
            Minute = hs.get_int8();
            Alt = hs.get_int16();

            Color16 = hs.get_color16();

            Timer = hs.get_int16();
            Switch = hs.get_uint8();

            // Fields are overwritten before this check, so false can still leave new values
            // stored.
            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tSchedule length: " + Integer.toString(buffer.length()));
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
    	// Not ReportID 0x83, so this output does not pass setString's first check.
    	hs.set_uint8(0x03);

    	hs.set_int8(Line);

    	hs.set_int8(Hour);
    	hs.set_int8(Minute);
    	hs.set_int16(Alt);

        hs.set_color16(Color16);

    	hs.set_int16(Timer);
    	hs.set_uint8(Switch);
    	
    	result = hs.getString();
    	
    	return(result);
    }
    
}; // tSchedule
