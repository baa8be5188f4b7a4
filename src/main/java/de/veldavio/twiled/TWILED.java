/*
 * Starts the app: adds the weather fragment unless a restart has already restored it, creates Comm
 * with a handler on the main looper, and connects to a bonded device named BuildConfig.BT_NAME.
 * Comm answers through onMessage, which enables the fragment while connected, shows any toast and,
 * for each block read, calls the matching Comm getter; only config and weather then redraw the
 * fragment.
 */
package de.veldavio.twiled;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's start. It holds the model that Comm reads into and the fragment shows, and connects
 * to the bonded controller named BuildConfig.BT_NAME.
 */
public class TWILED extends Activity {
    private static final String TAG = "ECOTWILED 1x3";

    /**
     * Static, so Comm, the fragment and the tests reach the models through TWILED without a
     * reference to this activity, and the values last until the process ends, across activity
     * restarts.
     */
    static tInfo info = new tInfo();
    static tConfig config = new tConfig();
    static tScheduleArray scheduleArray = new tScheduleArray();
    static tExpert expert = new tExpert();
    static tExpertWeather expertWeather = new tExpertWeather();
    static tChart chart = new tChart();

    Comm mComm;
    private FrgWeather mFrgWeather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a restart the fragment manager has brought the fragment back.
        mFrgWeather = (FrgWeather) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFrgWeather == null) {
            mFrgWeather = new FrgWeather();
            getFragmentManager().beginTransaction().add(android.R.id.content, mFrgWeather).commit();
        }

        // A main-looper handler runs onMessage on the UI thread whichever thread posts to it, so
        // onMessage may touch views.
        mComm = new Comm(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        }, this);
        mFrgWeather.setComm(mComm);

        // Only the first bonded device with that name is connected; if none has it, connect is
        // never called.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (BuildConfig.BT_NAME.equals(device.getName())) {
                Log.d(TAG, "connect " + device.getAddress());
                mComm.connect(device.getAddress());
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        mComm.disconnect();
        super.onDestroy();
    }

    /**
     * The messages as Comm.sendMessage lays them out: 0 carries the state and a toast, the others
     * tell that a block was read.
     */
    private void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Every state but STATE_CONNECTED disables the fragment, so a failed or lost link
                // turns its controls off.
                mFrgWeather.setEnabled(msg.arg1 == Comm.STATE_CONNECTED);
                String toast = msg.getData().getString("toast", "");
                if (!toast.isEmpty())
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                mComm.getInfo();
                break;
            case 2:
                mComm.getConfig();
                mFrgWeather.displayConfig();
                break;
            case 3:
                mComm.getScheduleArray();
                break;
            case 4:
                mComm.getExpert();
                break;
            case 5:
                mComm.getExpertWeather();
                mFrgWeather.displayExpertWeather();
                break;
            case 6:
                mComm.getChart();
                break;
        }
    }
}
