package de.veldavio.twiled;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The phone's part: starts TWILED under Robolectric against the controller stand-in, loaded from
 * the reports file that -Dreports names (stubs/reports.txt when none), and prints what a user
 * would see. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private int toasts;

    @Test
    public void start() throws Exception {
        Controller controller = new Controller(Files.readAllLines(Paths.get(System.getProperty("reports", "stubs/reports.txt"))));
        ActivityController<TWILED> activity = Robolectric.buildActivity(TWILED.class).setup();
        controller.start();
        ViewGroup screen = (ViewGroup) activity.get().findViewById(R.id.tCloudCount).getParent();

        Controller.await(() -> {
            printToasts();
            return screen.getChildAt(0).isEnabled() || !controller.isAlive();
        });
        printToasts();

        for (int i = 0; i < screen.getChildCount(); i++) {
            View v = screen.getChildAt(i);
            String value = v instanceof SeekBar ? Integer.toString(((SeekBar) v).getProgress()) : ((TextView) v).getText().toString();
            System.out.println(v.getResources().getResourceEntryName(v.getId()) + " = " + value + (v.isEnabled() ? " (enabled)" : " (disabled)"));
        }
        System.out.println("the controller received:");
        for (String line : controller.received)
            System.out.println("  " + line);

        activity.destroy();
    }

    private void printToasts() {
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
