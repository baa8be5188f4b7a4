package de.veldavio.twiled;

import android.util.Log;

import java.util.Calendar;

////////////////////////////////////////
class tInfo {
	int CountSchedule;

	int Status;	///< Device Status Bitfield
		private static final int S_CLOUD= 0x01;		///< Do Cloud
		private static final int S_STORM = 0x02;	///< Do Storm
		private static final int S_COOLER = 0x04;	///< Do Cooler
		private static final int S_HEATER = 0x08;	///< Do Heater
		private static final int S_TIMER = 0x20;	///< Do Timer
	
	int Error;	///< Error Bitfield
		static final int ERR_OVERTEMP = 0x01;		///< Temperature too high
		static final int ERR_UNDERVOLT = 0x02;		///< Power Supply too low
		static final int ERR_QUARZ = 0x04;			///< Crystal Oscillator not ok
		static final int ERR_CHECKSUM = 0x08;		///< EEPROM Checksum
		static final int ERR_RAMFULL = 0x10;		///< Interrupt ISR RAM Table
		static final int ERR_TEMPBOARD = 0x20;		///< Board Temperature Sensor malfunction
		static final int ERR_RTC = 0x40;			///< RTC Real Time Clock leap year
		static final int ERR_PWM = 0x80;			///< PWM Pulse Width Modulator

	int Flag;		///< Bitfield
		private static final int IF_EEPROMSAVE = 0x10;		///< Do Save to EEPROM
		
	int Line;		///< Current schedule line


	
    tDateTime DateTime;
    tSchedule ScheduleLine;
	
	/**
	 * 32767, the largest int16 value, marks a sensor without a reading. The constructor starts all
	 * four sensors at it.
	 */
	static final int MEASURE_NONE = 32767;	///< No measurement
	int Voltage;	///< Power supply voltage
	int TempWater;	///< Water Temperature Sensor
	int TempBoard;	///< Board Temperature Sensor
	/**
	 * Neither report method in this class reads or writes TempSlave, so it keeps its constructor
	 * value here.
	 */
	int TempSlave;	///< Slave Temperature Sensor

	tInfo()
	{
		DateTime = new tDateTime();
		ScheduleLine = new tSchedule();
        
        Voltage = MEASURE_NONE;
        TempWater = MEASURE_NONE;
        TempBoard = MEASURE_NONE;
        TempSlave = MEASURE_NONE;
        
        setNow();
	}
    
    boolean isStatusCloud()
    {
    	return((Status & S_CLOUD)!=0);
    }
    
    boolean isStatusStorm()
    {
    	return((Status & S_STORM)!=0);
    }
    
    boolean isStatusCooler()
    {
    	return((Status & S_COOLER)!=0);
    }

    boolean isStatusHeater()
    {
    	return((Status & S_HEATER)!=0);
    }

    boolean isStatusTimer()
    {
    	return((Status & S_TIMER)!=0);
    }

    boolean isFlagEEPROMSave()
	{
		return ((Flag & IF_EEPROMSAVE)!=0);
	}

    
    static final int ReportID = 0x81;
    
    
    /**
     * Fills DateTime from the local clock. Year counts years since 2000. Month shifts Calendar's
     * 0-based months to 1 through 12. Jiffy is hundredths of a second, so 457 ms gives 45. DST is
     * always set to 0.
     */
    void setNow()
    {
    	Calendar cal = Calendar.getInstance();

    	cal.getTime();

        DateTime.DST = 0;
        DateTime.Year = cal.get(Calendar.YEAR)-2000;
        DateTime.Month = cal.get(Calendar.MONTH)+1;
        DateTime.Day = cal.get(Calendar.DATE);
        DateTime.Hour = cal.get(Calendar.HOUR_OF_DAY);
        DateTime.Minute = cal.get(Calendar.MINUTE);
        DateTime.Second = cal.get(Calendar.SECOND);
        DateTime.Jiffy = cal.get(Calendar.MILLISECOND)/10;
    }

    /**
     * The report must start with ReportID 0x81. DateTime is replaced by a new object, while
     * ScheduleLine is filled in place and its Line is left untouched. A wrong length returns false
     * after the fields were already updated.
     */
    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8() != ReportID) {
            Log.d("ECOTWILED 1x3", "tInfo ReportID");
        } else {

            CountSchedule = hs.get_uint8();

            Status = hs.get_uint8();
            Error = hs.get_uint8();
            Flag = hs.get_uint8();

            Line = hs.get_int8();

            DateTime = hs.get_datetime();

            ScheduleLine.Hour = hs.get_int8();
            ScheduleLine.Minute = hs.get_int8();
            ScheduleLine.Alt = hs.get_int16();

            ScheduleLine.Color16 = hs.get_color16();

            ScheduleLine.Timer = hs.get_int16();
            ScheduleLine.Switch = hs.get_uint8();

            TempWater = hs.get_int16();
            TempBoard = hs.get_int16();

            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tInfo length: " + Integer.toString(buffer.length()));
            } else {
                ok = true;
            }
        }

        return(ok);
    }

    /**
     * sendTime chooses between the real DateTime and an empty one. sendColor chooses between the
     * schedule color and a tColor(true). The field order must match setString.
     */
    public String getString(boolean sendTime, boolean sendColor)
    {
        String result = "";

        HexString hs = new HexString();
        // The outgoing ID 0x01 is ReportID without bit 0x80.
        hs.set_uint8(0x01);
        hs.set_uint8(CountSchedule);

        hs.set_uint8(Status);
        hs.set_uint8(Error);
        hs.set_uint8(Flag);

        hs.set_int8(Line);

        // Set DateTime if requested, otherwise send an empty one
        if(sendTime)
            hs.set_datetime(DateTime);
        else
            hs.set_datetime(new tDateTime(true));

        hs.set_int8(ScheduleLine.Hour);
        hs.set_int8(ScheduleLine.Minute);

        hs.set_int16(ScheduleLine.Alt);
        if(sendColor)
            hs.set_color16(ScheduleLine.Color16);
        else
            hs.set_color16(new tColor(true));

        hs.set_int16(ScheduleLine.Timer);
        hs.set_uint8(ScheduleLine.Switch);

        hs.set_int16(TempWater);
        hs.set_int16(TempBoard);

        result = hs.getString();

        return(result);
    }

}; // tInfo
