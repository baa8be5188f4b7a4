/*
 * Keeps the parsed schedule lines in the order they arrive.
 */
package de.veldavio.twiled;

import java.util.ArrayList;
import java.util.List;

////////////////////////////////////////
/**
 * The schedule lines in the order Comm read them, so that index i is the line that
 * Comm.setDataArray(i) sends.
 */
class tScheduleArray {

    List<tSchedule> scheduleArray = new ArrayList<>();

    void clear()
    {
        // Without this before a new read, setString appends after the old lines and index i no
        // longer matches Comm's line i.
        scheduleArray.clear();
    }

    /**
     * Appends even a line that fails to parse, so the indices stay in step with Comm's.
     */
    public boolean setString(String buffer)
    {
        tSchedule schedule = new tSchedule();
        boolean ok = schedule.setString(buffer);
        scheduleArray.add(schedule);
        return(ok);
    }

}; // tScheduleArray
