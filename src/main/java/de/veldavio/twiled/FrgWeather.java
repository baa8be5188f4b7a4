/*
 * Shows and edits the weather settings held in the shared TWILED.config and TWILED.expertWeather
 * objects, each as a text and slider pair, and passes changes on through the Comm given to
 * setComm. onCreateView binds the views. Each text gets an OnClickText, which opens an edit dialog
 * whose Callback parses the entry, and each slider gets an OnChangeSeekBar. Both write the shared
 * model, redraw through displayConfig or displayExpertWeather and then call mComm. Config values
 * are converted between stored integers and shown doubles in both directions, so the same factors
 * appear in the display code and in both input paths and must be changed together. Two buttons
 * send fixed commands, and the enabled flag together with the config mode decides which controls
 * take input.
 */
package de.veldavio.twiled;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class FrgWeather extends Fragment {
    private static final boolean D = false;
    private static final String TAG = "ECOTWILED 1x3.Wea";

    /**
     * Must be set through setComm before any slider, dialog or button event, because every handler
     * calls mComm without a null check.
     */
    private Comm mComm;
    private TextView tCloudCount;
    private SeekBar sCloudCount;
    private TextView tCloudDuration;
    private SeekBar sCloudDuration;
    private TextView tCloudAlpha;
    private SeekBar sCloudAlpha;
    private TextView tCloudStep;
    private SeekBar sCloudStep;
    private TextView tCloudRatio;
    private TextView tStormCount;
    private SeekBar sStormCount;
    private TextView tStormDuration;
    private SeekBar sStormDuration;
    private TextView tStormAlpha;
    private SeekBar sStormAlpha;
    private TextView tStormStep;
    private SeekBar sStormStep;
    private TextView tStormRatio;
    private TextView tLightningP;
    private SeekBar sLightningP;
    private Button bCloud;
    private Button bStorm;
    /**
     * Starts false, so every control stays disabled until setEnabled(true) is called or the value
     * is applied again by display.
     */
    private boolean enabled;

    public void setComm(Comm comm) {
        mComm = comm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view
        // itself; attaching it here as well would add it twice.
        View rootView = inflater.inflate(R.layout.weather, container, false);

        tCloudCount = rootView.findViewById(R.id.tCloudCount);
        sCloudCount = rootView.findViewById(R.id.sCloudCount);
        tCloudDuration = rootView.findViewById(R.id.tCloudDuration);
        sCloudDuration = rootView.findViewById(R.id.sCloudDuration);
        tCloudAlpha = rootView.findViewById(R.id.tCloudAlpha);
        sCloudAlpha = rootView.findViewById(R.id.sCloudAlpha);
        tCloudStep = rootView.findViewById(R.id.tCloudStep);
        sCloudStep = rootView.findViewById(R.id.sCloudStep);
        tCloudRatio = rootView.findViewById(R.id.tCloudRatio);
        bCloud = rootView.findViewById(R.id.bCloud);

        tStormCount = rootView.findViewById(R.id.tStormCount);
        sStormCount = rootView.findViewById(R.id.sStormCount);
        tStormDuration = rootView.findViewById(R.id.tStormDuration);
        sStormDuration = rootView.findViewById(R.id.sStormDuration);
        tStormAlpha = rootView.findViewById(R.id.tStormAlpha);
        sStormAlpha = rootView.findViewById(R.id.sStormAlpha);
        tStormStep = rootView.findViewById(R.id.tStormStep);
        sStormStep = rootView.findViewById(R.id.sStormStep);
        tStormRatio = rootView.findViewById(R.id.tStormRatio);
        tLightningP = rootView.findViewById(R.id.tLightningP);
        sLightningP = rootView.findViewById(R.id.sLightningP);
        bStorm = rootView.findViewById(R.id.bStorm);

        // Each listener is a fresh instance, but all instances of a class share one switch on the
        // view id, so a new control needs a case in that switch as well as a listener here.
        tCloudCount.setOnClickListener(new OnClickText());
        sCloudCount.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tCloudDuration.setOnClickListener(new OnClickText());
        sCloudDuration.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tCloudAlpha.setOnClickListener(new OnClickText());
        sCloudAlpha.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tCloudStep.setOnClickListener(new OnClickText());
        sCloudStep.setOnSeekBarChangeListener(new OnChangeSeekBar());

        bCloud.setOnClickListener(new OnClick());

        tStormCount.setOnClickListener(new OnClickText());
        sStormCount.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tStormDuration.setOnClickListener(new OnClickText());
        sStormDuration.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tStormAlpha.setOnClickListener(new OnClickText());
        sStormAlpha.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tStormStep.setOnClickListener(new OnClickText());
        sStormStep.setOnSeekBarChangeListener(new OnChangeSeekBar());

        tLightningP.setOnClickListener(new OnClickText());
        sLightningP.setOnSeekBarChangeListener(new OnChangeSeekBar());

        bStorm.setOnClickListener(new OnClick());

        return rootView;
    }

    /**
     * Values may have changed in the shared model while the fragment was hidden, so everything is
     * redrawn from it on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        display();
    }

    /**
     * The enabled state is applied first, and displayConfig applies it again at its end after the
     * values are drawn.
     */
    public void display() {
        setEnabled();
        displayConfig();
        displayExpertWeather();
    }

    public void setEnabled(boolean e) {
        // Only a real change redraws, so repeated calls with the same value cost nothing. display
        // still applies the flag on resume, which covers the first call when the value passed
        // equals the initial false.
        if (enabled != e) {
            enabled = e;
            setEnabled();
        }
    }

    private void setEnabled() {
        // Skips all view work when the fragment is not attached or is being removed, which makes
        // it safe for Comm or other outside code to call these methods at any time.
        if (isAdded() && !isDetached() && !isRemoving()) {
            tCloudCount.setEnabled(enabled);
            sCloudCount.setEnabled(enabled);
            tCloudDuration.setEnabled(enabled);
            sCloudDuration.setEnabled(enabled);
            tCloudAlpha.setEnabled(enabled);
            sCloudAlpha.setEnabled(enabled);
            tCloudStep.setEnabled(enabled);
            sCloudStep.setEnabled(enabled);
            // The cloud and storm buttons need the auto or geo mode as well as the enabled flag.
            // The sliders and texts follow the flag alone.
            bCloud.setEnabled(enabled && (TWILED.config.Mode == tConfig.MOD_AUTO || TWILED.config.Mode == tConfig.MOD_GEO));

            tStormCount.setEnabled(enabled);
            sStormCount.setEnabled(enabled);
            tStormDuration.setEnabled(enabled);
            sStormDuration.setEnabled(enabled);
            tStormAlpha.setEnabled(enabled);
            sStormAlpha.setEnabled(enabled);
            tStormStep.setEnabled(enabled);
            sStormStep.setEnabled(enabled);
            tLightningP.setEnabled(enabled);
            sLightningP.setEnabled(enabled);
            bStorm.setEnabled(enabled && (TWILED.config.Mode == tConfig.MOD_AUTO || TWILED.config.Mode == tConfig.MOD_GEO));
        }
    }

    public void displayExpertWeather() {
        if (isAdded() && !isDetached() && !isRemoving()) {
            try {
                // The text shows the raw model value, while the SeekBar clamps setProgress to its
                // own range, so a typed value beyond the slider maximum shows in full in the text
                // but pins the slider at its end.
                tCloudAlpha.setText(String.format(Locale.getDefault(), "%d", TWILED.expertWeather.CloudAlpha));
                sCloudAlpha.setProgress(TWILED.expertWeather.CloudAlpha);
                tCloudStep.setText(String.format(Locale.getDefault(), "%d", TWILED.expertWeather.CloudStep));
                sCloudStep.setProgress(TWILED.expertWeather.CloudStep);

                tStormAlpha.setText(String.format(Locale.getDefault(), "%d", TWILED.expertWeather.StormAlpha));
                sStormAlpha.setProgress(TWILED.expertWeather.StormAlpha);
                tStormStep.setText(String.format(Locale.getDefault(), "%d", TWILED.expertWeather.StormStep));
                sStormStep.setProgress(TWILED.expertWeather.StormStep);
                tLightningP.setText(String.format(Locale.getDefault(), "%d", TWILED.expertWeather.LightningP));
                sLightningP.setProgress(TWILED.expertWeather.LightningP);
            } catch (Exception e) {
                Log.e(TAG, "displayExpertWeather failed", e);
            }
        }
    }

    public void displayConfig() {
        if (isAdded() && !isDetached() && !isRemoving()) {
            try {
                // For example, CloudP 100 gives 100 / 65536 × 86400 = 131.8 in the text, and the
                // int cast truncates it to 131 on the slider.
                double CloudP = TWILED.config.CloudP / 65536.0 * 24.0 * 3600.0;
                tCloudCount.setText(String.format(Locale.getDefault(), "%.01f", CloudP));
                sCloudCount.setProgress((int) CloudP);
                // A zero duration would divide by zero, so it is skipped and the previous text and
                // slider position stay in place.
                if (TWILED.config.CloudD > 0) {
                    // For example, CloudD 100 gives 65536 / 100 = 655.4 in the text and 655 on the
                    // slider.
                    double CloudD = 65536.0 / TWILED.config.CloudD;
                    tCloudDuration.setText(String.format(Locale.getDefault(), "%.01f", CloudD));
                    sCloudDuration.setProgress((int) CloudD);
                }

                // For example, StormP 16 gives 16 / 65536 / 16 × 604800 = 9.2 in the text and 9 on
                // the slider.
                double StormP = TWILED.config.StormP / 65536.0 / 16.0 * 7 * 24.0 * 3600.0;
                tStormCount.setText(String.format(Locale.getDefault(), "%.01f", StormP));
                sStormCount.setProgress((int) StormP);
                if (TWILED.config.StormD > 0) {
                    // For example, StormD 100 gives 174.8 in the text and 174 on the slider, the
                    // reverse of the factor used in both input paths.
                    double StormD = 17476.266666666666 / TWILED.config.StormD;
                    tStormDuration.setText(String.format(Locale.getDefault(), "%.01f", StormD));
                    sStormDuration.setProgress((int) StormD);
                }

                // The share is P over P plus D. For example, CloudP 20 and CloudD 80 show 20.0%.
                // The sum check avoids a division by zero when both are 0.
                if (TWILED.config.CloudP + TWILED.config.CloudD > 0)
                    tCloudRatio.setText(String.format(Locale.getDefault(), "%.01f%%", TWILED.config.CloudP * 100.0 / (TWILED.config.CloudP + TWILED.config.CloudD)));
                if (TWILED.config.StormP + TWILED.config.StormD > 0)
                    tStormRatio.setText(String.format(Locale.getDefault(), "%.01f%%", TWILED.config.StormP * 100.0 / (TWILED.config.StormP + TWILED.config.StormD)));
            } catch (Exception e) {
                Log.e(TAG, "displayConfig failed", e);
            }

            // Applied again here because a new config can carry a different Mode, and Mode gates
            // the two buttons.
            setEnabled();
        }
    }


    private class OnClickText implements TextView.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The clicked text view goes into the dialog and comes back in Callback.onPositive,
            // where its id picks the field to write.
            Dialog dlg = new Dialog(view, getActivity(), new Callback());
            switch (view.getId()) {
                case R.id.tCloudCount:
                    // The decimal flag is set only for the count and duration fields, whose input
                    // passes through floats. The other fields are read with parseInt, which would
                    // reject a fraction.
                    dlg.showEditText(getString(R.string.weather_cloudcount), getString(R.string.weather_cloudcount_dlg), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case R.id.tCloudDuration:
                    dlg.showEditText(getString(R.string.weather_cloudduration), getString(R.string.weather_cloudduration_dlg), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case R.id.tCloudAlpha:
                    // Integer-only keyboard, to match the parseInt in Callback.
                    dlg.showEditText(getString(R.string.weather_alpha), getString(R.string.weather_cloudalpha_dlg), InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.tCloudStep:
                    dlg.showEditText(getString(R.string.weather_step), getString(R.string.weather_cloudstep_dlg), InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.tStormCount:
                    dlg.showEditText(getString(R.string.weather_stormcount), getString(R.string.weather_stormcount_dlg), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case R.id.tStormDuration:
                    dlg.showEditText(getString(R.string.weather_stormduration), getString(R.string.weather_stormduration_dlg), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case R.id.tStormAlpha:
                    dlg.showEditText(getString(R.string.weather_alpha), getString(R.string.weather_stormalpha_dlg), InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.tStormStep:
                    dlg.showEditText(getString(R.string.weather_step), getString(R.string.weather_stormstep_dlg), InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.tLightningP:
                    dlg.showEditText(getString(R.string.weather_lightningp), getString(R.string.weather_lightningp_dlg), InputType.TYPE_CLASS_NUMBER);
                    break;
            }
        }
    }
    /**
     * Each branch parses the text, stores it in the model, refreshes and sends it. A comma is
     * read as the decimal separator too, as the default locale may show values with one. Any
     * exception is swallowed, so bad input is silently dropped.
     */
    private class Callback implements Dialog.Callback {
        @Override
        public void onPositive(View view, String edit) {
            edit = edit.replace(',', '.');
            switch (view.getId()) {
                case R.id.tCloudCount:
                    try {
                        // Reverses the display factor. For example, input 131.8 gives round(131.8
                        // × 65536 / 86400) = round(99.97) = 100, which displays again as 131.8.
                        TWILED.config.CloudP = Math.round((Float.parseFloat(edit) * 65536.0f / 24.0f / 3600.0f));
                        displayConfig();
                        mComm.setConfig();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tCloudDuration:
                    try {
                        // Input 655.4 gives round(99.99) = 100. Input 0 gives Infinity, Math.round
                        // turns that into Integer.MAX_VALUE, and the min caps it to 65535.
                        TWILED.config.CloudD = Math.min(Math.round(65536.0f / Float.parseFloat(edit)), 65535);
                        displayConfig();
                        mComm.setConfig();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tCloudAlpha:
                    try {
                        // The parsed value is stored as typed, with no range check here; only the
                        // slider limits its own input range.
                        TWILED.expertWeather.CloudAlpha = Integer.parseInt(edit);
                        displayExpertWeather();
                        mComm.setExpertWeather();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tCloudStep:
                    try {
                        TWILED.expertWeather.CloudStep = Integer.parseInt(edit);
                        displayExpertWeather();
                        mComm.setExpertWeather();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tStormCount:
                    try {
                        // For example, input 9.23 gives round(9.23 × 65536 × 16 / 604800) =
                        // round(16.0) = 16, matching the display example.
                        TWILED.config.StormP = Math.round((Float.parseFloat(edit) * 65536.0f * 16.0f / 7.0f / 24.0f / 3600.0f));
                        displayConfig();
                        mComm.setConfig();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tStormDuration:
                    try {
                        // A display value of 174.8 stores 100 here. Input 0 or a tiny value is
                        // capped to 65535, as for the cloud duration.
                        TWILED.config.StormD = Math.min(Math.round(17476.0f / Float.parseFloat(edit)), 65535);
                        displayConfig();
                        mComm.setConfig();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tStormAlpha:
                    try {
                        TWILED.expertWeather.StormAlpha = Integer.parseInt(edit);
                        displayExpertWeather();
                        mComm.setExpertWeather();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tStormStep:
                    try {
                        TWILED.expertWeather.StormStep = Integer.parseInt(edit);
                        displayExpertWeather();
                        mComm.setExpertWeather();
                    } catch (Exception ignored) {
                    }
                    break;
                case R.id.tLightningP:
                    try {
                        TWILED.expertWeather.LightningP = Integer.parseInt(edit);
                        displayExpertWeather();
                        mComm.setExpertWeather();
                    } catch (Exception ignored) {
                    }
                    break;
            }
        }
    }

    private class OnChangeSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from the display methods also fire this listener, with fromUser
            // false. Without this check, every redraw would write the model back and send it
            // again.
            if (fromUser)
                switch (seekBar.getId()) {
                    case R.id.sCloudCount:
                        // Slider steps are whole display units, so values snap. For example,
                        // progress 131 gives round(99.37) = 99, which redraws as 130.5 in the
                        // text.
                        TWILED.config.CloudP = (int) Math.round(progress * 65536.0 / 24.0 / 3600.0);
                        displayConfig();
                        mComm.setConfig();
                        break;
                    case R.id.sCloudDuration:
                        // Progress 655 gives round(100.05) = 100. Progress 0 gives Infinity,
                        // Math.round returns Long.MAX_VALUE, the min caps it to 65535, and only
                        // then does the int cast run.
                        TWILED.config.CloudD = (int) Math.min(Math.round(65536.0 / progress), 65535);
                        displayConfig();
                        mComm.setConfig();
                        break;
                    case R.id.sCloudAlpha:
                        // Expert weather fields store the slider position unchanged, so the slider
                        // range bounds these values when they come from a drag.
                        TWILED.expertWeather.CloudAlpha = progress;
                        displayExpertWeather();
                        mComm.setExpertWeather();
                        break;
                    case R.id.sCloudStep:
                        TWILED.expertWeather.CloudStep = progress;
                        displayExpertWeather();
                        mComm.setExpertWeather();
                        break;
                    case R.id.sStormCount:
                        TWILED.config.StormP = (int) Math.round(progress * 65536.0 * 16.0 / 7.0 / 24.0 / 3600.0);
                        displayConfig();
                        mComm.setConfig();
                        break;
                    case R.id.sStormDuration:
                        // Progress 174 stores 100. Progress 0 is capped to 65535, as for the
                        // cloud duration.
                        TWILED.config.StormD = (int) Math.min(Math.round(17476.266666666666 / progress), 65535);
                        displayConfig();
                        mComm.setConfig();
                        break;
                    case R.id.sStormAlpha:
                        TWILED.expertWeather.StormAlpha = progress;
                        displayExpertWeather();
                        mComm.setExpertWeather();
                        break;
                    case R.id.sStormStep:
                        TWILED.expertWeather.StormStep = progress;
                        displayExpertWeather();
                        mComm.setExpertWeather();
                        break;
                    case R.id.sLightningP:
                        TWILED.expertWeather.LightningP = progress;
                        displayExpertWeather();
                        mComm.setExpertWeather();
                        break;
                }
        }
        /**
         * Nothing happens at touch start or end. Sending happens on every progress change, so one
         * drag can send many updates.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The click handler does not check the mode itself; setEnabled disables the buttons outside
     * the auto and geo modes, and a disabled button gets no clicks.
     */
    private class OnClick implements Button.OnClickListener {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.bCloud:
                    // Sends the fixed command number 2 for the cloud button; the storm button
                    // below sends 3 in the same way.
                    mComm.setCommand(2);
                    break;
                case R.id.bStorm:
                    mComm.setCommand(3);
                    break;
            }
        }
    }
}
