/*
 * Holds the expert settings report and converts it to and from a hex string through HexString.
 * setString checks the ReportID byte and reads the fields in a fixed order, then the time zone and
 * one unsigned 16-bit value per IRCode entry. It returns true only if the read offset equals the
 * buffer length. getString writes the same order after a leading 0x05, so any field added to one
 * method must be added at the same place in the other.
 */
package de.veldavio.twiled;

import android.util.Log;

////////////////////////////////////////
class tExpert {
    
	int FanMode;	///< PWM/Fan Mode
	static final int FMO_LED = 0;
	static final int FMO_WATER = 1;
	static final int FMO_WATERMASTER = 2;

	int JMPMode;
	static final int JMP_IRLEARN = 0;
	static final int JMP_CLOUD = 1;
	static final int JMP_STORM = 2;
	static final int JMP_COOLER = 3;
	static final int JMP_HEATER = 4;
	static final int JMP_LIGHTNING = 5;
	static final int JMP_TIMER = 6;
	static final int JMP_SERVO = 7;
	static final int JMP_PWM= 8;
	
	int ChartMode;
	static final int CHM_TEMPWATER = 0;
	static final int CHM_TEMPBOARD = 1;
	static final int CHM_VOLTAGE = 2;
	static final int CHM_TEMPSLAVE = 3;

	int Language;
	static final int LNG_ENGLISH = 0;
	static final int LNG_GERMAN = 1;

	int TWIBitrate;
	int RandomInit;
	int FanOff;
	int LCDBLNight;
	int ChartScale;
    tTimeZone TimeZone;
	int TempOffset;
	int BalanceSumRamp;

	int TempWaterLow;
	int TempWaterHigh;

	int TempCoolLow;
	int TempCoolHigh;

	int TempHeatLow;
	int TempHeatHigh;

	int CloudTempWater;
	int CloudTempBoard;

	int ChartInterval;
	int PWMPrescaler; // Todo fixed
	int RC433System;

	/**
	 * Its length, set to 8 in the constructor, fixes how many 16-bit codes setString reads and
	 * getString writes; changing it changes the expected string length.
	 */
	int IRCode[];

    tExpert()
    {
        TimeZone = new tTimeZone();

        // Must exist before setString, whose loop reads into this array rather than allocating
        // one.
        IRCode = new int[8];
    }
    
	static final int ReportID = 0x85;
    
    
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tExpert ReportID");
        } else {

            FanMode = hs.get_uint8();
            JMPMode = hs.get_uint8();
            ChartMode = hs.get_uint8();
            TWIBitrate = hs.get_uint8();
            RandomInit = hs.get_uint8();
            FanOff = hs.get_uint8();
            LCDBLNight = hs.get_uint8();
            ChartScale = hs.get_uint8();
            // Read as signed bytes, so negative offsets survive the round trip through getString's
            // set_int8.
            TempOffset = hs.get_int8();
            BalanceSumRamp = hs.get_int8();
            
            TempWaterLow = hs.get_int16();
            TempWaterHigh = hs.get_int16();

            TempCoolLow = hs.get_int16();
            TempCoolHigh = hs.get_int16();

            TempHeatLow = hs.get_int16();
            TempHeatHigh = hs.get_int16();

            CloudTempWater = hs.get_uint16();
            CloudTempBoard = hs.get_uint16();

            ChartInterval = hs.get_uint16();

            // Replaces the object created in the constructor.
            TimeZone = hs.get_timezone();
            
            for (int i=0; i<IRCode.length; i++) {
                IRCode[i] = hs.get_uint16();
            }

            // Fields are overwritten before this check, so a wrong length returns false with the
            // new values already stored.
            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tExpert length: " + Integer.toString(buffer.length()));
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
    	// 0x05 differs from ReportID 0x85, so a string from getString is not accepted by
    	// setString.
    	hs.set_uint8(0x05);
    	hs.set_uint8(FanMode);
        hs.set_uint8(JMPMode);
        hs.set_uint8(ChartMode);
        hs.set_uint8(TWIBitrate);
        hs.set_uint8(RandomInit);
        hs.set_uint8(FanOff);
        hs.set_uint8(LCDBLNight);
        hs.set_uint8(ChartScale);
        hs.set_int8(TempOffset);
        hs.set_int8(BalanceSumRamp);
        
        hs.set_int16(TempWaterLow);
        hs.set_int16(TempWaterHigh);

        hs.set_int16(TempCoolLow);
        hs.set_int16(TempCoolHigh);

        hs.set_int16(TempHeatLow);
        hs.set_int16(TempHeatHigh);

        hs.set_int16(CloudTempWater);
        hs.set_int16(CloudTempBoard);

        hs.set_uint16(ChartInterval);

        hs.set_timezone(TimeZone); // Todo fixed
        
        for (int aIRCode : IRCode) {
            hs.set_uint16(aIRCode);
        }
        
        
    	result = hs.getString();

    	return(result);
    }
    
    
}; // tExpert
