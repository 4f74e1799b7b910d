/*
 * Service that hosts the flash alerts. onCreate registers a PhoneStateReceiver for phone-state,
 * volume-change, battery and incoming-SMS broadcasts, and onDestroy stops any active blinker and
 * unregisters the receiver. The settings fields and battery level live here but are filled by the
 * receiver: on each broadcast it sets the static prefs and calls loadSettings, then reads these
 * fields and keeps the current FlashBlinker in flashTask. onStartCommand returns START_STICKY, so
 * the system recreates the service after killing it.
 */
package com.ln.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ln.flashalert.FlashBlinker;
import com.ln.flashalert.PrefKeys;

public class CallEvent extends Service {

    /**
     * Null until the receiver's first broadcast assigns it, so loadSettings cannot run before
     * then.
     */
    public static SharedPreferences prefs;

    /**
     * The receiver keeps this service so it can read and update the fields below.
     */
    private final BroadcastReceiver stateReceiver = new PhoneStateReceiver(
            this);
    Boolean ringEnabled;
    Boolean smsEnabled;
    Boolean serviceEnabled;
    int offLength;
    int onLength;
    int blinkTimes;

    /**
     * currentBattery holds the raw EXTRA_LEVEL value and is 0 until a battery broadcast is
     * handled. Since the checks are strictly greater-than, alerts wait for that broadcast even
     * with a threshold of 0.
     */
    int batteryThreshold;
    int currentBattery;
    /**
     * This is the most recent blinker started by the receiver; it may have finished.
     */
    FlashBlinker flashTask;
    boolean normalEnabled;
    boolean silentEnabled;
    boolean vibrateEnabled;

    // The app settings
    public void loadSettings() {
        // The on/off flag defaults to true and gates only SMS alerts in the receiver.
        serviceEnabled = prefs.getBoolean(PrefKeys.onOffKey, true);

        ringEnabled = prefs.getBoolean(PrefKeys.callKey, true);
        normalEnabled = prefs.getBoolean(PrefKeys.normalKey, true);
        silentEnabled = prefs.getBoolean(PrefKeys.silentKey, true);

        vibrateEnabled = prefs.getBoolean(PrefKeys.vibrateKey, true);

        smsEnabled = prefs.getBoolean(PrefKeys.smsKey, true);

        onLength = prefs.getInt(PrefKeys.smsOnKey, 500);
        offLength = prefs.getInt(PrefKeys.smsOffKey, 500);
        blinkTimes = prefs.getInt(PrefKeys.smsTimesKey, 3);

        batteryThreshold = prefs.getInt(PrefKeys.smsBatteryKey, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("MainActivity", "Call start");

        IntentFilter filters = new IntentFilter();
        filters.addAction("android.intent.action.PHONE_STATE");
        filters.addAction("android.media.VOLUME_CHANGED_ACTION");
        filters.addAction(Intent.ACTION_BATTERY_CHANGED);

        filters.addAction("android.provider.Telephony.SMS_RECEIVED");

        // The receiver is registered at runtime, so events are handled only while this service
        // exists.
        this.registerReceiver(stateReceiver, filters);

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Stops the blinking; its thread then turns the flash off and releases the camera by
        // itself.
        if (flashTask != null) {
            flashTask.stop();
        }

        Log.d("MainActivity", "Call stop");
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(this.stateReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is ignored; all the work is done by the receiver registered in onCreate.
        return START_STICKY;
    }

}
