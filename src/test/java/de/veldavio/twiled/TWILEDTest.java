/*
 * Runs TWILED under Robolectric against Controller, which registers itself as the bonded device
 * and answers Comm over the shadow Bluetooth socket. Each test starts the activity with its
 * reports and waits on the main looper until the controls are enabled or the link has ended. It
 * then acts through views, dialogs or Comm and checks the screen and the lines Controller
 * received.
 */
package de.veldavio.twiled;

import static de.veldavio.twiled.ReportsTest.CHART;
import static de.veldavio.twiled.ReportsTest.CONFIG;
import static de.veldavio.twiled.ReportsTest.DEVICE;
import static de.veldavio.twiled.ReportsTest.EXPERT;
import static de.veldavio.twiled.ReportsTest.INFO;
import static de.veldavio.twiled.ReportsTest.SCHEDULE0;
import static de.veldavio.twiled.ReportsTest.SCHEDULE1;
import static de.veldavio.twiled.ReportsTest.WEATHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * What the app does, through TWILED started against the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TWILEDTest {

    private static final String[] REPORTS = { DEVICE, INFO, CONFIG, SCHEDULE0, SCHEDULE1, EXPERT, WEATHER, CHART };

    private Controller controller;
    private ActivityController<TWILED> activity;

    /**
     * Pairs a new stand-in with these reports, starts TWILED and waits until it is connected or
     * the link has ended.
     */
    private TWILED start(String... reports) throws Exception {
        // Stopping first lets a test start twice, as connectAndRead does, without two activities
        // or Comm threads alive at once.
        stop();
        // Clears the sockets Robolectric keeps per device, so the new Controller gets a fresh one
        // instead of the one the last test closed.
        ShadowBluetoothDevice.reset();
        controller = new Controller(Arrays.asList(reports));
        // setup runs onCreate, which finds the device Controller has just registered and connects,
        // so Controller must exist before this line.
        activity = Robolectric.buildActivity(TWILED.class).setup();
        controller.start();
        // A refused controller never enables tCloudCount, so the end of the Controller thread is
        // the other way out of this wait.
        Controller.await(() -> view(R.id.tCloudCount).isEnabled() || !controller.isAlive());
        return activity.get();
    }

    /**
     * Destroys TWILED and waits for Comm's thread, so that its last messages reach this test.
     */
    @After
    public void stop() throws InterruptedException {
        if (activity != null)
            activity.destroy();
        activity = null;
        // Comm's thread is found by its class's simple name; joining it, up to 10 s each, lets it
        // post its last messages before the looper runs them.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getSimpleName().equals("CommThread"))
                thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView view(int id) {
        return activity.get().findViewById(id);
    }

    private long count(String id) {
        return controller.received.stream().filter(line -> line.startsWith(id)).count();
    }

    private void awaitLine(String id, long count) throws InterruptedException {
        // The wait ends at the count or after 10 s; the exact assert then also fails when more
        // lines came than expected.
        Controller.await(() -> count(id) >= count);
        assertEquals(id, count, count(id));
    }

    private void edit(int id, String text) {
        view(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectAndRead() throws Exception {
        start(REPORTS);
        assertEquals("19.8", view(R.id.tCloudCount).getText().toString());
        assertEquals(19, ((SeekBar) activity.get().findViewById(R.id.sCloudCount)).getProgress());
        assertEquals("60.0", view(R.id.tCloudDuration).getText().toString());
        assertEquals("1.4%", view(R.id.tCloudRatio).getText().toString());
        assertEquals("1.7", view(R.id.tStormCount).getText().toString());
        assertEquals("30.0", view(R.id.tStormDuration).getText().toString());
        assertEquals("128", view(R.id.tCloudAlpha).getText().toString());
        assertEquals("50", view(R.id.tStormStep).getText().toString());
        assertEquals("200", view(R.id.tLightningP).getText().toString());
        assertTrue(view(R.id.tCloudCount).isEnabled());
        assertTrue(view(R.id.bCloud).isEnabled());
        // Reads go device, config, info, both schedule lines, expert, weather, then chart; block
        // 84 is never read.
        assertEquals(Arrays.asList("80", "82", "81", "83", "83", "85", "86", "87"), controller.received.subList(0, 8));

        // Mode 0, manual: no cloud or storm on demand
        start(DEVICE, INFO, "8200" + CONFIG.substring(4), SCHEDULE0, SCHEDULE1, EXPERT, WEATHER, CHART);
        assertTrue(view(R.id.tCloudCount).isEnabled());
        assertFalse(view(R.id.bCloud).isEnabled());
        assertFalse(view(R.id.bStorm).isEnabled());
    }

    @Test
    public void refusedControllers() throws Exception {
        // Three lines are DEVICE "800303" with one byte changed, and one is not hex; each gives
        // its own toast and leaves the controls disabled.
        String[][] cases = { { "800203", "The controller is in its bootloader" }, { "800403", "Wrong hardware" },
                { "800304", "The controller's firmware does not fit this app" }, { "80OK", "Wrong data from the controller" } };
        for (String[] c : cases) {
            start(c[0]);
            assertTrue(c[1], ShadowToast.showedToast(c[1]));
            assertFalse(view(R.id.tCloudCount).isEnabled());
        }
    }

    @Test
    public void retryConnect() throws Exception {
        controller = new Controller(Arrays.asList(REPORTS));
        // Robolectric gives Comm this same socket, now closed, so its first connect fails and it
        // has to try again.
        ShadowBluetoothDevice.newInstance(Controller.ADDRESS).createRfcommSocketToServiceRecord(null).close();
        activity = Robolectric.buildActivity(TWILED.class).setup();
        // time for the first attempt, which finds the socket closed; the next gets a new one
        Thread.sleep(500);
        ShadowBluetoothDevice.reset();
        controller = new Controller(Arrays.asList(REPORTS));
        controller.start();
        Controller.await(() -> view(R.id.tCloudCount).isEnabled());
        assertTrue(view(R.id.tCloudCount).isEnabled());
    }

    @Test
    public void editByDialog() throws Exception {
        start(REPORTS);
        edit(R.id.tCloudCount, "40");
        awaitLine("02", 1);
        // The expected write is CONFIG with the ID's top bit cleared and one byte changed from 0F
        // to 1E.
        assertTrue(controller.received.contains("0201001E500A6400FF28283C1E00440403004702F5015500"));
        // a read-back of the config from before the write may show the old value for a moment
        Controller.await(() -> view(R.id.tCloudCount).getText().toString().equals("39.6"));
        assertEquals("39.6", view(R.id.tCloudCount).getText().toString());

        edit(R.id.tStormAlpha, "99");
        assertEquals("99", view(R.id.tStormAlpha).getText().toString());
        awaitLine("06", 1);
        // 99 is 0x63, so the written line is WEATHER with C8 replaced by 63 and its ID bit
        // cleared.
        assertTrue(controller.received.contains("0664003200C800806300000000000A0A0A14FFFFFFFF00000000"));

        // no number: nothing changes and nothing is sent, through two read-backs of the info
        edit(R.id.tCloudCount, "-");
        edit(R.id.tStormAlpha, "x");
        // Two more info reads show that the link kept running, so the missing 02 and 06 lines are
        // not just late.
        awaitLine("81", count("81") + 2);
        assertEquals("39.6", view(R.id.tCloudCount).getText().toString());
        assertEquals("99", view(R.id.tStormAlpha).getText().toString());
        assertEquals(1, count("02"));
        assertEquals(1, count("06"));

        // a comma as the decimal separator, and storm duration 0 capped to 65535, 0.3 on screen;
        // the controller holds its replies meanwhile, so that no read-back of the old config comes in
        synchronized (controller.received) {
            // received is a synchronized list that locks on itself, so while this block holds the
            // lock, Controller's received.add waits and no reply goes out.
            edit(R.id.tStormCount, "576,8");
            edit(R.id.tStormDuration, "0");
        }
        assertEquals("576.8", view(R.id.tStormCount).getText().toString());
        assertEquals("0.3", view(R.id.tStormDuration).getText().toString());
    }

    @Test
    public void moveSlider() throws Exception {
        start(REPORTS);
        SeekBar seekBar = activity.get().findViewById(R.id.sCloudAlpha);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One step right moves 128 to 129, so the byte 80 of WEATHER is written as 81.
        assertEquals("129", view(R.id.tCloudAlpha).getText().toString());
        awaitLine("06", 1);
        assertTrue(controller.received.contains("0664003200C80081C800000000000A0A0A14FFFFFFFF00000000"));

        // storm duration dragged to 0 is capped to 65535, 0.3 on screen
        seekBar = activity.get().findViewById(R.id.sStormDuration);
        // A key step equal to the current progress makes one step left reach 0.
        seekBar.setKeyProgressIncrement(seekBar.getProgress());
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("0.3", view(R.id.tStormDuration).getText().toString());
    }

    @Test
    public void cloudAndStormButtons() throws Exception {
        start(REPORTS);
        view(R.id.bCloud).performClick();
        awaitLine("0402", 1);
        view(R.id.bStorm).performClick();
        awaitLine("0403", 1);
    }

    @Test
    public void otherWrites() throws Exception {
        Comm comm = start(REPORTS).mComm;
        comm.setInfo(true, true);
        awaitLine("01", 1);
        assertTrue(controller.received.contains("0" + INFO.substring(1)));
        comm.setInfo(false, false);
        awaitLine("01", 2);
        // With both flags false, eight FF bytes stand where INFO has the date and time and eight
        // where it has the 16-bit colour, the values that tDateTime(true) and tColor(true) write.
        assertTrue(controller.received.contains("010201000001FFFFFFFFFFFFFFFF081E0000FFFFFFFFFFFFFFFF000040FB003101"));

        TWILED.scheduleArray.scheduleArray.get(1).Hour = 21;
        comm.setDataArray(1);
        TWILED.expert.TempOffset = -3;
        comm.setExpert();
        awaitLine("05", 1);
        // Waiting for one more info read gives any further 03 or 01 line time to arrive before the
        // counts below.
        awaitLine("81", count("81") + 1);
        assertEquals(1, count("03"));
        // Hour 21 is 0x15 where SCHEDULE1 holds 0x14, and the second byte, 01, is the line's
        // index.
        assertTrue(controller.received.contains("0301150000000000000000006400000000"));
        // TempOffset -3 goes as FD, where EXPERT has FB, which is -5.
        assertTrue(controller.received.contains("05000100640001050AFD" + EXPERT.substring(20)));
        assertEquals(2, count("01"));
    }

    @Test
    public void refreshAndDisconnect() throws Exception {
        Comm comm = start(REPORTS).mComm;
        comm.refresh();
        awaitLine("87", 2);
        int last = controller.received.lastIndexOf("87");
        // A refresh reads the same blocks as the first connect, except the device block.
        assertEquals(Arrays.asList("82", "81", "83", "83", "85", "86", "87"), controller.received.subList(last - 6, last + 1));

        comm.disconnect();
        Controller.await(() -> ShadowToast.showedToast("Disconnected"));
        assertTrue(ShadowToast.showedToast("Disconnected"));
        assertFalse(view(R.id.tCloudCount).isEnabled());
    }
}
