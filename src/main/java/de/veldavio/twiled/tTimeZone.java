/*
 * Holds the controller's time zone offset in one int16 field.
 */
package de.veldavio.twiled;

////////////////////////////////////////
class tTimeZone {

    int Offset;	///< minutes from UTC, sent as int16

}; // tTimeZone
