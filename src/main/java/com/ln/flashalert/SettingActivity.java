/*
 * Settings screen for the flash alerts. onCreate reads the shared preferences file into fields,
 * then initViews binds the switches, seek bars and labels to those fields and registers the
 * activity as their listener. From then on, clicks and slider moves change only the fields, and
 * onPause writes all of them back in one commit. The test buttons run a FlashBlinker with the
 * current on/off lengths until stopped, and onPause stops a running test. onCreate also builds one
 * ad request, used both for the static interstitialAd and for the banner AdView, which
 * SettingAdListener makes visible.
 */
package com.ln.flashalert;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

public class SettingActivity extends android.support.v7.app.e implements OnClickListener,
        OnSeekBarChangeListener {
    private SwitchCompat callSwitch;
    private SwitchCompat smsSwitch;

    private SwitchCompat normalSwitch;
    private SwitchCompat silentSwitch;
    private SwitchCompat vibrateSwitch;

    private SeekBar onLengthBar;
    private SeekBar offLengthBar;
    private SeekBar blinkTimesBar;
    private SeekBar batteryBar;

    TextView smsOnText;
    TextView smsOffText;
    TextView smsTimesText;
    TextView batteryText;

    RippleView testStartButton;
    RippleView testStopButton;
    TextView testStartText;
    TextView testStopText;

    /**
     * These are in-memory copies of the preferences; the UI edits them and onPause persists them.
     */
    private boolean callEnabled;
    private boolean smsEnabled;
    private boolean normalEnabled;
    private boolean silentEnabled;
    private boolean vibrateEnabled;
    /**
     * smsOn and smsOff are milliseconds in steps of 50, smsTimes is a blink count, and smsBattery
     * is a percent threshold, all derived from the seek bars in onProgressChanged.
     */
    private int smsOn;
    private int smsOff;
    private int smsTimes;
    private int smsBattery;
    /**
     * The field is static, so it is replaced each time an activity is created, and onClick relies
     * on onCreate having set it.
     */
    public static com.google.android.gms.ads.f interstitialAd;
    private SharedPreferences prefs;
    /**
     * The editor is obtained once in onCreate and reused by every onPause.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Non-null only while a test started here is active; the stop button and onPause clear it.
     */
    FlashBlinker flashBlinker;

    /**
     * Must run after loadSettings, because it pushes the loaded fields into the widgets.
     */
    public void initViews() {
        callSwitch = (SwitchCompat) this.findViewById(R.id.incomming_call);
        smsSwitch = (SwitchCompat) this.findViewById(R.id.incomming_sms);
        normalSwitch = (SwitchCompat) this.findViewById(R.id.normal_mode);
        silentSwitch = (SwitchCompat) this
                .findViewById(R.id.slient_mode);
        vibrateSwitch = (SwitchCompat) this
                .findViewById(R.id.vibrate_mode);
        onLengthBar = (SeekBar) this.findViewById(R.id.on_lenth_sensitive);
        offLengthBar = (SeekBar) this.findViewById(R.id.off_lenth_sensitive);
        blinkTimesBar = (SeekBar) this
                .findViewById(R.id.blink_time_sensitive);
        batteryBar = (SeekBar) this
                .findViewById(R.id.sb_battery);

        smsOnText = (TextView) this.findViewById(R.id.sms_on);
        smsOffText = (TextView) this.findViewById(R.id.sms_off);
        smsTimesText = (TextView) this.findViewById(R.id.sms_times);
        batteryText = (TextView) this.findViewById(R.id.txt_battery);

        testStartButton = (RippleView) this.findViewById(R.id.test_start_button);
        testStopButton = (RippleView) this.findViewById(R.id.test_stop_button);
        testStartText = (TextView) this.findViewById(R.id.test_start);
        testStopText = (TextView) this.findViewById(R.id.test_stop);

        // Switches report clicks, not checked changes, so onClick flips the matching field; the
        // two stay in step only because setChecked below starts them equal.
        callSwitch.setOnClickListener(this);
        smsSwitch.setOnClickListener(this);
        normalSwitch.setOnClickListener(this);
        silentSwitch.setOnClickListener(this);
        vibrateSwitch.setOnClickListener(this);

        testStartButton.setOnClickListener(this);
        testStopButton.setOnClickListener(this);

        offLengthBar.setOnSeekBarChangeListener(this);
        onLengthBar.setOnSeekBarChangeListener(this);
        blinkTimesBar.setOnSeekBarChangeListener(this);

        batteryBar.setOnSeekBarChangeListener(this);

        callSwitch.setChecked(callEnabled);
        smsSwitch.setChecked(smsEnabled);
        normalSwitch.setChecked(normalEnabled);
        silentSwitch.setChecked(silentEnabled);
        vibrateSwitch.setChecked(vibrateEnabled);

        // The listeners are already registered, so setProgress may invoke onProgressChanged, which
        // recomputes the field from progress. The inverse mapping keeps that round trip stable:
        // 500 ms gives progress 9, and (9+1)*50 = 500.
        onLengthBar.setProgress(smsOn / 50 - 1);
        offLengthBar.setProgress(smsOff / 50 - 1);
        blinkTimesBar.setProgress(smsTimes - 1);

        // Inverse of the battery mapping in onProgressChanged, rounded up so that it maps back to
        // the same value; 15% gives 50, 7% gives 24.
        batteryBar.setProgress((smsBattery * 100 + 29) / 30);

        // The labels are set here too, because onProgressChanged fires only when a bar's progress
        // actually changes.
        smsOnText.setText(smsOn + " ms");
        smsOffText.setText(smsOff + " ms");
        smsTimesText.setText(smsTimes + "  time(s)");

        batteryText.setText(smsBattery + "%");

    }

    /**
     * Defaults for missing keys are every switch on, 500 ms on and off, 3 blinks and a battery
     * threshold of 0. These match CallEvent.loadSettings, so the screen shows what the service
     * acts on before anything is saved.
     */
    public void loadSettings() {
        callEnabled = prefs.getBoolean(PrefKeys.callKey, true);
        normalEnabled = prefs.getBoolean(PrefKeys.normalKey, true);
        silentEnabled = prefs.getBoolean(PrefKeys.silentKey, true);
        vibrateEnabled = prefs.getBoolean(PrefKeys.vibrateKey, true);

        smsEnabled = prefs.getBoolean(PrefKeys.smsKey, true);
        smsOn = prefs.getInt(PrefKeys.smsOnKey, 500);
        smsOff = prefs.getInt(PrefKeys.smsOffKey, 500);
        smsTimes = prefs.getInt(PrefKeys.smsTimesKey, 3);
        smsBattery = prefs.getInt(PrefKeys.smsBatteryKey, 0);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with one control's id on its own; there is no
        // else-if chain.
        if (v.getId() == callSwitch.getId()) {
            callEnabled = !callEnabled;
        }
        if (v.getId() == smsSwitch.getId()) {
            smsEnabled = !smsEnabled;

        }
        if (v.getId() == normalSwitch.getId()) {
            normalEnabled = !normalEnabled;
        }
        if (v.getId() == silentSwitch.getId()) {
            // Calls a() on the interstitial built in onCreate, then flips silentEnabled; the
            // vibrate branch flips first and then calls a().
            interstitialAd.a();
            silentEnabled = !silentEnabled;

        }
        if (v.getId() == vibrateSwitch.getId()) {
            vibrateEnabled = !vibrateEnabled;
            interstitialAd.a();
        }
        // Requiring flashBlinker to be null stops repeated taps from starting a second blinker. A
        // blink count of 0 makes it blink until stopped.
        if (v.getId() == testStartButton.getId() && flashBlinker == null) {
            // The two label colours swap here, and the stop branch swaps them back.
            testStartText.setTextColor(getResources().getColor(
                    R.color.testStop));
            testStopText.setTextColor(getResources().getColor(
                    R.color.testStart));
            flashBlinker = new FlashBlinker(smsOn, smsOff, 0);
            new Thread(flashBlinker).start();
        }
        if (v.getId() == testStopButton.getId() && flashBlinker != null && flashBlinker.isRunning()) {
            testStopText.setTextColor(getResources().getColor(
                    R.color.testStop));
            testStartText.setTextColor(getResources().getColor(
                    R.color.testStart));
            // stop() only sets a flag; the thread finishes its current cycle and releases the
            // camera by itself, so dropping the reference does not wait for it.
            flashBlinker.stop();
            flashBlinker = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("Setting");
        // Same file name and mode as the service uses, so values committed here are read there on
        // its next broadcast.
        prefs = this.getSharedPreferences(PrefKeys.prefsName,
                Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();
        // Fields must be loaded before initViews copies them into the widgets.
        loadSettings();
        initViews();
        // One request object is passed to both the interstitial and the banner.
        b_2 adRequest = new d_2()
                .a();

        interstitialAd = new com.google.android.gms.ads.f(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a(adRequest);

        AdView adView = (AdView) this.findViewById(R.id.adView1);
        adView.a(adRequest);

        adView.setAdListener(new SettingAdListener(this, adView));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Everything is saved on each pause rather than on each change; commit writes
        // synchronously before returning.
        prefsEditor.putBoolean(PrefKeys.callKey, callEnabled);

        prefsEditor.putBoolean(PrefKeys.smsKey, smsEnabled);
        prefsEditor.putBoolean(PrefKeys.normalKey, normalEnabled);
        prefsEditor.putBoolean(PrefKeys.silentKey, silentEnabled);
        prefsEditor.putBoolean(PrefKeys.vibrateKey, vibrateEnabled);
        prefsEditor.putInt(PrefKeys.smsOnKey, smsOn);
        prefsEditor.putInt(PrefKeys.smsOffKey, smsOff);
        prefsEditor.putInt(PrefKeys.smsTimesKey, smsTimes);
        prefsEditor.putInt(PrefKeys.smsBatteryKey, smsBattery);
        prefsEditor.commit();
        // A running test is stopped when the screen leaves the foreground, so the flash does not
        // keep blinking.
        if(flashBlinker != null && flashBlinker.isRunning()){
            flashBlinker.stop();
            flashBlinker = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // fromUser is ignored, so programmatic setProgress calls update the fields as well. On/off
        // length is (progress+1)*50 ms: progress 0 gives 50 ms and 9 gives 500 ms.
        if (seekBar.getId() == onLengthBar.getId()) {
            smsOn = (progress + 1) * 50;
            smsOnText.setText(smsOn + " ms");
        }
        if (seekBar.getId() == offLengthBar.getId()) {
            smsOff = (progress + 1) * 50;
            smsOffText.setText(smsOff + " ms");
        }
        if (seekBar.getId() == blinkTimesBar.getId()) {
            // Progress 0 means one blink, so the count is never 0, which FlashBlinker would treat
            // as endless.
            smsTimes = (progress + 1);
            smsTimesText.setText(smsTimes + "  time(s)");
        }
        if (seekBar.getId() == batteryBar.getId()) {
            // Integer division: progress 50 gives 15% and 100 gives 30%.
            smsBattery = (progress * 30 / 100);
            batteryText.setText(smsBattery + "%");
        }
    }

    /**
     * Values update continuously in onProgressChanged, so touch start and stop need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
