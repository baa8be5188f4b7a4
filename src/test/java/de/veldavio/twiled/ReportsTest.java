/*
 * Checks each report class on fixed lines. Reading a line and writing it back gives the same line
 * with the ID's 0x80 bit cleared, and a wrong ID, length or text is refused. Signed and two-byte
 * fields decode with the right sign and byte order, and temperatures convert between °C and °F.
 */
package de.veldavio.twiled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.function.Predicate;

/**
 * The report classes against reports written by hand: two hex digits a byte, least significant
 * byte first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Package-visible because TWILEDTest imports these lines for Controller to serve, so a change
     * here also changes those tests.
     */
    static final String DEVICE = "800303";
    static final String INFO = "8102010000011A0C0F140C100000081E0000E8030010D007F401000040FB003101";
    static final String CONFIG = "8201001E500A6400FF28283C0F00440403004702F5015500";
    static final String SCHEDULE0 = "8300081E0000E8030010D007F401000040";
    static final String SCHEDULE1 = "8301140000000000000000006400000000";
    static final String EXPERT = "85000100640001050AFB00F00018010E012201DC00F0000000000058023C0000000000000000000000000000000000";
    static final String WEATHER = "8664003200C80080C800000000000A0A0A14FFFFFFFF00000000";
    static final String CHART = "87FB00FC00FA00F900FB00FDFF";

    /**
     * Only the first digit changes, 8 to 0, which clears the 0x80 bit: "8201…" is expected back as
     * "0201…".
     */
    private static String write(String report) {
        return "0" + report.substring(1);
    }

    @Test
    public void readAndWriteBack() {
        tInfo info = new tInfo();
        assertTrue(info.setString(INFO));
        assertEquals(write(INFO), info.getString(true, true));
        tConfig config = new tConfig();
        assertTrue(config.setString(CONFIG));
        assertEquals(write(CONFIG), config.getString());
        tSchedule schedule = new tSchedule();
        assertTrue(schedule.setString(SCHEDULE1));
        assertEquals(write(SCHEDULE1), schedule.getString());
        tExpert expert = new tExpert();
        assertTrue(expert.setString(EXPERT));
        assertEquals(write(EXPERT), expert.getString());
        tExpertWeather weather = new tExpertWeather();
        assertTrue(weather.setString(WEATHER));
        assertEquals(write(WEATHER), weather.getString());

        tDevice device = new tDevice();
        assertTrue(device.setString(DEVICE));
        assertEquals(BuildConfig.DEVICE_TWILED, device.Device);
        assertEquals(BuildConfig.MINOR, device.Minor);
        tChart chart = new tChart();
        assertTrue(chart.setString(CHART));
        // FDFF is read low byte first as 0xFFFD, and the short cast in get_int16 turns it into -3.
        assertArrayEquals(new int[] { 251, 252, 250, 249, 251, -3 }, chart.Sample);
    }

    private static void assertRefused(String report, Predicate<String> setString) {
        // The five lines are: the ID changed to 84, a byte added, a byte removed, an empty line,
        // and text that HexString reads as empty.
        String[] lines = { "84" + report.substring(2), report + "00", report.substring(0, report.length() - 2), "", "OK" };
        for (String line : lines)
            assertFalse(line, setString.test(line));
    }

    @Test
    public void wrongIdLengthOrText() {
        assertRefused(DEVICE, new tDevice()::setString);
        assertRefused(INFO, new tInfo()::setString);
        assertRefused(CONFIG, new tConfig()::setString);
        assertRefused(SCHEDULE0, new tSchedule()::setString);
        assertRefused(EXPERT, new tExpert()::setString);
        assertRefused(WEATHER, new tExpertWeather()::setString);
        assertRefused(CHART, new tChart()::setString);
    }

    @Test
    public void signedValuesAndByteOrder() {
        tExpert expert = new tExpert();
        expert.setString(EXPERT);
        assertEquals(-5, expert.TempOffset);
        assertEquals(240, expert.TempWaterLow);
        assertEquals(60, expert.TimeZone.Offset);

        tInfo info = new tInfo();
        info.setString(INFO);
        assertEquals(251, info.TempWater);
        assertEquals(4096, info.ScheduleLine.Color16.Channel[1]);
        assertEquals(26, info.DateTime.Year);

        tConfig config = new tConfig();
        // Replaces the last four bytes: "0BFE" reads as 0xFE0B, which is -501 as int16, and "ABFF"
        // as 0xFFAB, which is -85; CloudD comes from the unchanged part.
        config.setString(CONFIG.substring(0, 40) + "0BFEABFF");
        assertEquals(-501, config.Lat);
        assertEquals(-85, config.Lon);
        assertEquals(1092, config.CloudD);
    }

    @Test
    public void temperature() {
        tConfig config = new tConfig();
        // Values are tenths of a degree Celsius: 250 is 25.0°C, and 25 × 9/5 + 32 gives 77.0°F.
        assertEquals("25.0°C", config.formatTemperatureUnit(250));
        assertEquals(250, config.parseTemperature("25.0"));
        config.setFlagFahrenheit(true);
        assertEquals("77.0°F", config.formatTemperatureUnit(250));
        assertEquals(250, config.parseTemperature("77.0"));
        // 0°F is (0 - 32) × 5/9 = -17.78°C, which parses to -178 tenths.
        assertEquals(-178, config.parseTemperature("0"));

        // a comma as the decimal separator reads back too
        Locale locale = Locale.getDefault();
        // setDefault changes the locale for the whole JVM, so finally puts it back for the tests
        // that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(250, config.parseTemperature(config.formatTemperature(250)));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
