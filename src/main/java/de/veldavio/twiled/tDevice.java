/*
 * Decodes the device identification report: after the ReportID byte it reads two unsigned bytes
 * and returns true only when they consume the whole buffer. A wrong ReportID logs and leaves both
 * fields unchanged.
 */
package de.veldavio.twiled;

import android.util.Log;

////////////////////////////////////////
class tDevice {
    
	int Device;	///< Device
	int Minor;	///< Revision

	static final int ReportID = 0x80;

    public boolean setString(String buffer)
    {
        boolean ok = false;

        HexString hs = new HexString();

        hs.setString(buffer);
        if (hs.get_uint8()!= ReportID) {
            Log.d("ECOTWILED 1x3", "tDevice ReportID");
        } else {

            Device = hs.get_uint8();
            Minor = hs.get_uint8();

            if (buffer.length() != hs.getOffset()) {
                Log.d("ECOTWILED 1x3", "tDevice length: " + Integer.toString(buffer.length()));
            } else {
                ok = true;
            }
        }
        return(ok);
    }
    
    
}; // tDevice
