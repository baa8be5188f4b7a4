/*
 * Keeps one Bluetooth serial session with a TWiLED controller on a background thread and mirrors
 * the controller's data blocks for the UI. The worker makes up to five connection attempts, checks
 * the device's handshake reply, reads every block, and then loops: it pushes pending writes and
 * re-reads info and config. Block text passes through paired volatile fields under the static
 * lock. The worker stores replies in the r* fields and posts a Handler message; the UI copies them
 * into the TWILED models with the get* methods. The set* methods put outgoing strings into the w*
 * fields, which the worker sends once and then clears. Each state change reaches the Handler as
 * message 0.
 */
package de.veldavio.twiled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Public calls run on the caller's thread while CommThread does all socket I/O, so the two sides
 * share data only through the lock-guarded fields below.
 */
class Comm {

    private static final String TAG = "ECOTWILED 1x3.Com";

    // Debugging
    private static final boolean D = BuildConfig.DEBUG;

    // state of device
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTING = 1;
    static final int STATE_CONNECTED = 2;
    /**
     * Static, so every Comm instance shares one monitor; it guards the r* and w* buffers and
     * forceReload, while connect, disconnect and sendMessage synchronize on the instance instead.
     */
    private static final Object lock = new Object();
    private final Handler mHandler;
    private Context mContext;
    /**
     * Written by the worker thread as it moves between STATE_CONNECTING, STATE_CONNECTED and
     * STATE_DISCONNECTED; each change is followed by sendMessage so the Handler gets the new value
     * in arg1.
     */
    private int mState;
    private CommThread mCommThread;
    /**
     * When true, the session loop re-reads every block on its next pass; the loop sets it when a
     * session starts and clears it after a full read.
     */
    private boolean forceReload;

    // data which read from TWiLED controller
    private volatile String rConfig;
    /**
     * Last reply for each block, reset to an empty string on every new connection; the Write
     * methods treat an empty reply as not read yet and send nothing for that block.
     */
    private volatile String rInfo;
    private volatile String[] rSchedule;
    private volatile String rExpert;
    private volatile String rExpertWeather;
    private volatile String rChart;

    // data which should write to TWiLED controller
    private volatile String wConfig;
    /**
     * Pending outgoing lines; an empty string means nothing to send, and the worker clears a slot
     * as soon as it takes the value, so each set call leads to at most one write.
     */
    private volatile String wInfo;
    private volatile String[] wSchedule;
    private volatile String wExpert;
    private volatile String wExpertWeather;
    private volatile String wCommand;

    /**
     * Takes effect at the start of the next session pass, which reports STATE_CONNECTING, reads
     * all blocks again and then reports STATE_CONNECTED.
     */
    void refresh() {
        synchronized (lock) {
            forceReload = true;
        }
    }

    /**
     * Posts the initial STATE_DISCONNECTED message with an empty toast, so the handler receives
     * messages from the moment this object is built.
     */
    Comm(Handler handler, Context context) {
        this.mHandler = handler;
        this.mContext = context;
        mState = STATE_DISCONNECTED;
        sendMessage("");
    }

    /**
     * A running worker is reused: reconnect swaps the address and closes its socket, the session
     * ends, and the outer loop starts over and looks the device up again because the address
     * changed. A stopped worker is cleared first and a new thread is started.
     */
    synchronized void connect(String address) {
        if (D) Log.d(TAG, "connect()");

        if (mCommThread != null) {
            if (mCommThread.running) {
                mCommThread.reconnect(address);
                return;
            }
            disconnect();
        }

        mCommThread = new CommThread(address);
        mCommThread.start();
    }

    /**
     * running is cleared before the socket is closed, so when a blocking read or write fails on
     * the closed socket, the worker finds the flag false and leaves instead of retrying. Clearing
     * mCommThread means later state messages carry no device address.
     */
    synchronized void disconnect() {
        if (D) Log.d(TAG, "disconnect()");

        if (mCommThread != null) {
            mCommThread.running = false;
            mCommThread.disconnect();
            mCommThread = null;
        }
    }

    /**
     * Returns an empty string while disconnected or when no worker exists, otherwise the address
     * the worker is currently targeting.
     */
    String getAddress() {
        if (mState == STATE_DISCONNECTED)
            return "";

        return mCommThread == null ? "" : mCommThread.getAddress();
    }

    /**
     * Message 0 carries the state in arg1 and the toast. The address is added only while a thread
     * exists. Data arrival uses what = 1 for info, 2 config, 3 schedule, 4 expert, 5 weather, 6
     * chart.
     */
    private synchronized void sendMessage(String toast) {
        if (D) Log.d(TAG, "sendMessage():" + mState);

        Message msg = mHandler.obtainMessage(0);
        msg.arg1 = mState;
        Bundle bundle = new Bundle();
        if (mCommThread != null)
            bundle.putString("device_addr", mCommThread.getAddress());
        bundle.putString("toast", toast);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Copies the last info reply into the shared model under the lock, so the worker can't replace
     * rInfo partway through; before the first what = 1 message, rInfo is an empty string.
     */
    void getInfo() {
        synchronized (lock) {
            TWILED.info.setString(rInfo);
        }
    }

    /**
     * The two flags are passed straight to TWILED.info.getString. The worker sends the result on
     * its next pass, but only once rInfo holds a reply.
     */
    void setInfo(boolean sendTime, boolean sendColor) {
        synchronized (lock) {
            wInfo = TWILED.info.getString(sendTime, sendColor);
        }
    }

    void getConfig() {
        synchronized (lock) {
            TWILED.config.setString(rConfig);
        }
    }

    void setConfig() {
        synchronized (lock) {
            wConfig = TWILED.config.getString();
        }
    }

    /**
     * Rebuilds the schedule model from the replies in order; slots after an empty reply in
     * ReadSchedule stay null, and before any read the array has no slots, so the model is just
     * cleared.
     */
    void getScheduleArray() {
        synchronized (lock) {
            TWILED.scheduleArray.clear();
            for (String r : rSchedule) {
                TWILED.scheduleArray.setString(r);
            }
        }
    }

    /**
     * Positions beyond the array are dropped. Its length is the schedule count from the last full
     * read, and 0 right after a connection starts. Example: with four entries read, position 4 is
     * ignored and position 2 fills wSchedule[2] for WriteSchedule.
     */
    void setDataArray(int position) {
        synchronized (lock) {
            if (position < wSchedule.length) {
                wSchedule[position] = TWILED.scheduleArray.scheduleArray.get(position).getString();
            }
        }
    }

    void getExpert() {
        synchronized (lock) {
            TWILED.expert.setString(rExpert);
        }
    }

    void setExpert() {
        synchronized (lock) {
            wExpert = TWILED.expert.getString();
        }
    }

    void getExpertWeather() {
        synchronized (lock) {
            TWILED.expertWeather.setString(rExpertWeather);
        }
    }

    void setExpertWeather() {
        synchronized (lock) {
            wExpertWeather = TWILED.expertWeather.getString();
        }
    }

    void getChart() {
        synchronized (lock) {
            TWILED.chart.setString(rChart);
        }
    }

    /**
     * The command string comes from tCommand for index i. WriteCommand sends it in the next
     * 25-pass batch without waiting for any read reply, unlike the other blocks.
     */
    void setCommand(int i) {
        synchronized (lock) {
            wCommand = tCommand.getString(i);
        }
    }

    private class CommThread extends Thread {
        /**
         * Handed to createRfcommSocketToServiceRecord to select the serial service on the remote
         * device.
         */
        private final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        /**
         * Volatile because Comm.disconnect clears it from another thread; the retry, wait and
         * session loops all check it.
         */
        volatile boolean running;
        private BluetoothDevice mDevice;
        private String mAddress;
        private BluetoothSocket mSocket;
        private InputStream mIn;
        private OutputStream mOut;

        CommThread(String address) {
            this.running = true;
            this.mAddress = address;
        }

        /**
         * Closing the socket makes the running session fail, and run then starts a fresh
         * connection to the new address.
         */
        void reconnect(String address) {
            if (D)
                Log.d(TAG, "reconnect()");

            mAddress = address;
            disconnect();
        }

        /**
         * A newline ends each line the controller reads. On a write error the socket is closed, so
         * the session loop's isConnected check ends the session on its next pass.
         */
        private void writeLn(String s) {
            byte[] out = (s + "\n").getBytes();
            boolean fail = false;

            if (D)
                Log.d(TAG, "bt write: " + s);

            if (D)
                Log.d(TAG, "mOut.write()");

            try {
                mOut.write(out);
            } catch (IOException e) {
                fail = true;
                Log.e(TAG, "mOut.write() failed!", e);
            }

            if (fail) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "mSocket.close() failed!", e);
                }
            }
        }

        /**
         * Reads at most 128 bytes per call into a 1024-byte buffer until the last byte received is
         * a line feed, then returns the text before it. Example: reads of "12" and "3\n" give i =
         * 2 and then 5; in[4] is a line feed, so the result is "123". An error, a full buffer or
         * end of stream closes the socket and yields an empty string, which callers treat as no
         * reply.
         */
        private String readLn() {
            int i = 0;
            byte[] in = new byte[1024];
            String s = "";

            if (D)
                Log.d(TAG, "mIn.read()");

            try {
                // read until a line feed terminates the received data
                do {
                    // Checked before reading, so a full buffer with no line feed fails here
                    // instead of calling read with a length of zero.
                    if (i >= in.length)
                        throw new IOException("line too long");
                    int bytes = mIn.read(in, i, Math.min(128, in.length - i));
                    if (bytes < 0)
                        throw new IOException("end of stream");
                    i += bytes;
                } while ((i <= 0) || in[i - 1] != '\n');

                // i - 1 drops only the line feed; a carriage return sent before it stays in the
                // string.
                s = new String(in, 0, i - 1);

                if (D)
                    Log.d(TAG, "bt read: " + s);
            } catch (IOException e) {
                Log.e(TAG, "mIn.read() failed!", e);
                try {
                    mSocket.close();
                } catch (IOException ee) {
                    Log.e(TAG, "mSocket.close() failed!", ee);
                }
            }

            return s;
        }

        private void ReadInfo() {
            if (D)
                Log.d(TAG, "ReadInfo()");

            // A block is asked for by its ReportID in two hex digits, so 0x81 gives "81".
            writeLn(String.format("%02X", tInfo.ReportID));

            String s = readLn();
            // An empty reply leaves the previous rInfo in place and posts no message.
            if (!s.isEmpty()) {
                synchronized (lock) {
                    rInfo = s;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Nothing is sent until an info reply exists and a value is pending. The controller's
         * answer to the write is read and dropped, so it isn't taken as the reply to the next
         * request.
         */
        private void WriteInfo() {
            if (D)
                Log.d(TAG, "WriteInfo()");

            String s;
            synchronized (lock) {
                if (rInfo.isEmpty()) return;
                if (wInfo.isEmpty()) return;

                s = wInfo;
                wInfo = "";
            }

            writeLn(s);
            readLn();
        }

        private void ReadConfig() {
            if (D)
                Log.d(TAG, "ReadConfig()");

            writeLn(String.format("%02X", tConfig.ReportID));

            String s = readLn();
            if (!s.isEmpty()) {
                synchronized (lock) {
                    rConfig = s;
                }

                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        }

        private void WriteConfig() {
            if (D)
                Log.d(TAG, "WriteConfig()");

            String s;
            synchronized (lock) {
                if (rConfig.isEmpty()) return;
                if (wConfig.isEmpty()) return;

                s = wConfig;
                wConfig = "";
            }

            writeLn(s);
            readLn();
        }

        /**
         * Both arrays are replaced with countSchedule slots, which drops any pending schedule
         * writes. If a reply comes back empty, the method returns without posting what = 3,
         * leaving that slot and the later ones null.
         */
        private void ReadSchedule(int countSchedule) {
            if (D)
                Log.d(TAG, "ReadSchedule()");

            rSchedule = new String[countSchedule];
            wSchedule = new String[countSchedule];

            int i = 0;
            // tSchedule.ReportID ("83") is sent once per entry. Each reply fills the next slot.
            while (i < countSchedule) {
                writeLn(String.format("%02X", tSchedule.ReportID));

                String s = readLn();
                if (s.isEmpty()) {
                    return;
                } else {
                    synchronized (lock) {
                        rSchedule[i] = s;
                    }
                    i++;
                }
            }

            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            mHandler.sendMessage(msg);
        }

        /**
         * Sends each entry whose slot was read and has a pending value, clearing the value before
         * the write; the length check stops the loop if countSchedule exceeds the array.
         */
        private void WriteSchedule(int countSchedule) {
            if (D)
                Log.d(TAG, "WriteSchedule()");

            int i = 0;
            while (i < countSchedule) {
                String s;
                synchronized (lock) {
                    if (i >= wSchedule.length) return;
                    if (rSchedule[i] == null) {
                        i++;
                        continue;
                    }
                    if (rSchedule[i].isEmpty()) {
                        i++;
                        continue;
                    }
                    if (wSchedule[i] == null) {
                        i++;
                        continue;
                    }
                    if (wSchedule[i].isEmpty()) {
                        i++;
                        continue;
                    }

                    s = wSchedule[i];
                    wSchedule[i] = "";
                }

                writeLn(s);
                readLn();

                i++;
            }
        }

        private void ReadExpert() {
            if (D)
                Log.d(TAG, "ReadExpert()");

            writeLn(String.format("%02X", tExpert.ReportID));

            String s = readLn();
            if (!s.isEmpty()) {
                synchronized (lock) {
                    rExpert = s;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
        }

        private void WriteExpert() {
            if (D)
                Log.d(TAG, "WriteExpert()");

            String s;
            synchronized (lock) {
                if (rExpert.isEmpty()) return;
                if (wExpert.isEmpty()) return;

                s = wExpert;
                wExpert = "";
            }

            writeLn(s);
            readLn();
        }

        private void ReadExpertWeather() {
            if (D)
                Log.d(TAG, "ReadExpertWeather()");

            writeLn(String.format("%02X", tExpertWeather.ReportID));

            String s = readLn();
            if (!s.isEmpty()) {
                synchronized (lock) {
                    rExpertWeather = s;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 5;
                mHandler.sendMessage(msg);
            }
        }

        private void WriteExpertWeather() {
            if (D)
                Log.d(TAG, "WriteExpertWeather()");

            String s;
            synchronized (lock) {
                if (rExpertWeather.isEmpty()) return;
                if (wExpertWeather.isEmpty()) return;

                s = wExpertWeather;
                wExpertWeather = "";
            }

            writeLn(s);
            readLn();
        }

        private void ReadChart() {
            if (D)
                Log.d(TAG, "ReadChart()");

            writeLn(String.format("%02X", tChart.ReportID));

            String s = readLn();
            if (!s.isEmpty()) {
                synchronized (lock) {
                    rChart = s;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 6;
                mHandler.sendMessage(msg);
            }
        }

        private void WriteCommand() {
            if (D)
                Log.d(TAG, "WriteCommand()");

            String s;
            synchronized (lock) {
                if (wCommand.isEmpty()) return;

                s = wCommand;
                wCommand = "";
            }

            writeLn(s);
            readLn();
        }

        /**
         * Only closes the socket; callers that mean to stop also clear running, otherwise run's
         * loops try again.
         */
        private void disconnect() {
            if (D)
                Log.d(TAG, "disconnect()");

            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "mSocket.close() failed!", e);
                }
            }
        }

        /**
         * Each outer pass is one connection. The buffers are reset and up to five attempts are
         * made; after a good handshake, the session loop runs until the socket drops or running is
         * cleared.
         */
        public void run() {
            while (running) {
                // Read and write buffers restart empty, so nothing pending from an earlier session
                // is sent, and writes wait for fresh replies.
                rInfo = "";
                wInfo = "";
                rConfig = "";
                wConfig = "";
                rSchedule = new String[0];
                wSchedule = new String[0];
                rExpert = "";
                wExpert = "";
                rExpertWeather = "";
                wExpertWeather = "";
                rChart = "";
                wCommand = "";

                mState = STATE_CONNECTING;
                sendMessage(String.format(mContext.getString(R.string.msg_connectingto), mAddress));

                // t counts attempts. On the sixth pass running is cleared and STATE_DISCONNECTED
                // is reported, then the check below returns. Each attempt after the first waits
                // ten steps of 100 ms, about one second, and checks running between steps so
                // disconnect takes effect quickly.
                for (int t = 0; ; ) {
                    if (++t > 5) {
                        running = false;
                        mState = STATE_DISCONNECTED;
                        sendMessage(mContext.getString(R.string.msg_noconnection));
                    }

                    // The socket from the previous attempt is closed before a new one is made.
                    if (mSocket != null) {
                        try {
                            mSocket.close();
                        } catch (IOException ignored) {
                        }
                    }

                    if (!running) {
                        if (D)
                            Log.d(TAG, "return");

                        return;
                    }

                    if (t > 1) {
                        for (int i = 0; i < 10; i++) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ignored) {
                            }

                            if (!running) {
                                if (D)
                                    Log.d(TAG, "return");

                                return;
                            }
                        }
                    }

                    // enable() returns before the adapter is actually on, so the first attempts
                    // after it may fail and be retried.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        if (D)
                            Log.d(TAG, "BluetoothAdapter.ACTION_REQUEST_ENABLE");

                        BluetoothAdapter.getDefaultAdapter().enable();
                    }

                    if (D)
                        Log.d(TAG, "connect");

                    // A discovery in progress slows down a connection, so it is stopped before
                    // connecting.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    // The device is looked up again only when the target address changes. A closed
                    // socket can't connect again, so each attempt makes a new socket and new streams.
                    if (mDevice == null || !mDevice.getAddress().equals(mAddress)) {
                        if (D)
                            Log.d(TAG, "getRemoteDevice()");
                        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress);
                    }

                    try {
                        if (D)
                            Log.d(TAG, "mDevice.createRfcommSocketToServiceRecord()");
                        mSocket = mDevice.createRfcommSocketToServiceRecord(UUID_SPP);
                    } catch (IOException e) {
                        // Failures to create the socket or get its streams are shown as a toast
                        // but keep STATE_CONNECTING and move on to the next attempt; a connect
                        // failure is only logged.
                        sendMessage("mDevice.createRfcommSocketToServiceRecord() failed: " + e.getMessage());
                        Log.e(TAG, "mDevice.createRfcommSocketToServiceRecord() failed!", e);
                        continue;
                    }

                    try {
                        if (D)
                            Log.d(TAG, "mSocket.get*Stream()");
                        mIn = mSocket.getInputStream();
                        mOut = mSocket.getOutputStream();
                    } catch (IOException e) {
                        sendMessage("mSocket.get*Stream() failed: " + e.getMessage());
                        Log.e(TAG, "mSocket.get*Stream() failed!", e);
                        continue;
                    }

                    try {
                        if (D)
                            Log.d(TAG, "mSocket.connect()");
                        mSocket.connect();
                    } catch (IOException e) {
                        Log.e(TAG, "mSocket.connect() failed!", e);
                        continue;
                    }

                    if (D)
                        Log.d(TAG, "ReadDevice()");
                    // Handshake with tDevice.ReportID, sent as "80". The reply must name this app's
                    // device type and minor version.
                    writeLn(String.format("%02X", tDevice.ReportID));

                    // Each handshake failure ends the worker for good with its own message. The
                    // cases are: a reply that setString rejects, a bootloader (DEVICE_BOOTLOADER,
                    // 2), another device type (not DEVICE_TWILED, 3), or a Minor other than MINOR
                    // (3).
                    tDevice device = new tDevice();
                    if (!device.setString(readLn())) {
                        mState = STATE_DISCONNECTED;
                        sendMessage(mContext.getString(R.string.msg_wrongdata));
                        if (D)
                            Log.d(TAG, "Wrong data over bluetooth, return.");
                        disconnect();
                        running = false;
                        return;
                    } else if (device.Device == BuildConfig.DEVICE_BOOTLOADER) {
                        if (D)
                            Log.d(TAG, "Bootloader, not supported, return.");

                        mState = STATE_DISCONNECTED;
                        sendMessage(mContext.getString(R.string.msg_bootloader));
                        disconnect();
                        running = false;
                        return;
                    } else if (device.Device != BuildConfig.DEVICE_TWILED) {
                        if (D)
                            Log.d(TAG, "Hardware wrong, disconnect!");

                        mState = STATE_DISCONNECTED;
                        sendMessage(mContext.getString(R.string.msg_wronghardware));
                        disconnect();
                        running = false;
                        return;
                    } else if (device.Minor != BuildConfig.MINOR) {
                        mState = STATE_DISCONNECTED;
                        sendMessage(mContext.getString(R.string.msg_wrongfirmware));
                        disconnect();
                        running = false;
                        return;
                    }

                    // delay counts session passes so the slower batch runs on every 25th;
                    // countSchedule keeps the entry count from the last full read for
                    // WriteSchedule.
                    int delay = 0;
                    int countSchedule = 0;

                    // Set so the first session pass reads every block before anything is written.
                    synchronized (lock) {
                        forceReload = true;
                    }

                    while (running) {

                        boolean fr;
                        synchronized (lock) {
                            fr = forceReload;
                        }

                        if (fr) {
                            mState = STATE_CONNECTING;
                            sendMessage(mContext.getString(R.string.msg_readingdata));

                            if (D)
                                Log.d(TAG, "Read all data");

                            // Config and info come first because the schedule count is parsed from
                            // the fresh info reply; a separate tInfo is used so the shared model
                            // isn't touched from this thread.
                            ReadConfig();
                            ReadInfo();

                            tInfo info = new tInfo();
                            info.setString(rInfo);
                            countSchedule = info.CountSchedule;


                            ReadSchedule(countSchedule);
                            ReadExpert();
                            ReadExpertWeather();
                            ReadChart();

                            // STATE_CONNECTED is reported after the full read even if some of the
                            // reads returned nothing.
                            mState = STATE_CONNECTED;
                            sendMessage("");

                            synchronized (lock) {
                                forceReload = false;
                            }
                        }

                        // Config and info writes go out on every pass, about every 20 ms plus I/O
                        // time, so changes to them reach the controller quickly.
                        WriteConfig();
                        WriteInfo();

                        delay++;
                        // Example: 25 passes of at least 20 ms each put at least 500 ms between
                        // batches. Each batch also re-reads info and config, so the UI sees the
                        // controller's current values.
                        if (delay == 25) {
                            delay = 0;

                            WriteSchedule(countSchedule);
                            WriteExpert();
                            WriteExpertWeather();
                            WriteCommand();
                            ReadInfo();
                            ReadConfig();
                        }

                        try {
                            Thread.sleep(20);
                        } catch (Exception ignored) {
                        }

                        // A socket closed by a failed read or write, by reconnect or by disconnect
                        // ends the session here.
                        if (!mSocket.isConnected()) {
                            if (D)
                                Log.d(TAG, "mSocket.isConnected(): !");
                            break;
                        }
                    }

                    // connection lost or stopped: start over with a fresh connection
                    break;
                }
            }

            // Reached when running was cleared during a session; the retry limit and handshake
            // failures return earlier.
            mState = STATE_DISCONNECTED;
            sendMessage(mContext.getString(R.string.msg_disconnected));

            if (D)
                Log.d(TAG, "disconnect");

            disconnect();
            running = false;
        }

        public String getAddress() {
            return mAddress;
        }
    }
}
