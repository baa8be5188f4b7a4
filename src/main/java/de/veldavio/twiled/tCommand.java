/*
 * Builds the hex line of a command: 3 gives "0403", which is what TWILEDTest expects for the storm
 * button.
 */
package de.veldavio.twiled;

////////////////////////////////////////
class tCommand {

    /**
     * The command report: ID 0x04, then the command, for example 2 for cloud and 3 for storm.
     */
    static String getString(int command)
    {
        HexString hs = new HexString();
        hs.set_uint8(0x04);
        hs.set_uint8(command);
        return(hs.getString());
    }

}; // tCommand
