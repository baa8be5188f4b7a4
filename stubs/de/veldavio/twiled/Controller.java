package de.veldavio.twiled;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the TWILED controller, a device these machines lack, written from Comm's side of
 * the Bluetooth serial link. Under Robolectric it pairs itself as the bonded device named
 * BuildConfig.BT_NAME and, once started, serves Comm's socket on a thread of its own. Its state is one report
 * per block (80 device, 81 info, 82 config, 83 the schedule lines in order, 85 expert, 86
 * weather, 87 chart). A read code gets that block's report, 83 the next schedule line in turn; a
 * write (01, 02, 03, 05, 06) is kept as that block's report with the ID's 0x80 bit set and sent
 * back; a command (04) is sent back. Every line received is kept in order.
 */
class Controller extends Thread {

    static final String ADDRESS = "00:11:22:33:44:55";

    final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, String> reports = new HashMap<>();
    private final List<String> schedule = new ArrayList<>();
    private int next;
    private final BluetoothSocket socket;

    Controller(List<String> lines) throws IOException {
        for (String line : lines) {
            if (line.isEmpty())
                continue;
            if (line.startsWith("83"))
                schedule.add(line);
            else
                reports.put(Integer.parseInt(line.substring(0, 2), 16), line);
        }

        BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName(BuildConfig.BT_NAME);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
        // Robolectric hands out one socket for every device, the one that Comm will open.
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        setDaemon(true);
    }

    private String answer(String line) {
        int id = Integer.parseInt(line.substring(0, 2), 16);
        if (id == 0x83)
            return schedule.get(next++ % schedule.size());
        if (id >= 0x80)
            return reports.getOrDefault(id, "");
        if (id == 0x04)
            return line;

        String report = String.format("%02X", id | 0x80) + line.substring(2);
        if (id == 0x03)
            schedule.set(Integer.parseInt(line.substring(2, 4), 16), report);
        else
            reports.put(id | 0x80, report);
        return report;
    }

    /**
     * Answers line by line until Comm has closed the socket, then closes its own end, so that a
     * read that Comm has waiting ends.
     */
    @Override
    public void run() {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        InputStream in = shadow.getOutputStreamSink();
        OutputStream out = shadow.getInputStreamFeeder();
        StringBuilder line = new StringBuilder();
        try {
            while (true) {
                if (in.available() > 0) {
                    int c = in.read();
                    if (c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    received.add(line.toString());
                    out.write((answer(line.toString()) + "\n").getBytes());
                    // wakes Comm's read at once instead of after its one second wait
                    out.flush();
                    line.setLength(0);
                } else if (socket.isConnected() || received.isEmpty()) {
                    Thread.sleep(5);
                } else {
                    out.close();
                    return;
                }
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("Controller: " + e);
        }
    }

    /**
     * Runs the main looper one task at a time until the condition holds, 10 s at the most, then
     * runs what is left in it.
     */
    static void await(BooleanSupplier until) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            if (looper.isIdle())
                Thread.sleep(5);
            else
                looper.runOneTask();
        }
        looper.idle();
    }
}
