/*
 * Handles the broadcasts CallEvent registers for and decides when to blink the flash. Every
 * broadcast reloads the settings into the owning CallEvent and recomputes flashAllowed from the
 * ringer mode. Phone-state broadcasts start an endless FlashBlinker while ringing and stop it when
 * the call goes idle or off-hook. Battery broadcasts record the level, and an incoming SMS starts
 * a blinker limited to the configured blink count. Both starts need the battery above the
 * threshold and no blinker running, and the blinker is kept in CallEvent.flashTask so later
 * broadcasts and onDestroy can stop it.
 */
package com.ln.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.ln.flashalert.FlashBlinker;
import com.ln.flashalert.PrefKeys;

class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Per-broadcast values, overwritten at the start of each onReceive.
     */
    AudioManager audioManager;
    String action;
    int ringerMode;
    boolean flashAllowed = false;
    int eventCount = 0;

    PhoneStateReceiver(CallEvent callEvent) {
        this.callEvent = callEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Assigns the service's static prefs first, because loadSettings reads from it.
        CallEvent.prefs = this.callEvent.getSharedPreferences(
                PrefKeys.prefsName, Context.MODE_MULTI_PROCESS);
        action = intent.getAction();
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        ringerMode = audioManager.getRingerMode();
        // Reloading on every broadcast lets changes saved by SettingActivity take effect on the
        // next event without restarting the service.
        callEvent.loadSettings();

        // Decide again for the current ringer mode on every broadcast
        flashAllowed = false;
        // Example: in silent mode with silentEnabled false, no branch matches and flashAllowed
        // stays false.
        if ((ringerMode == AudioManager.RINGER_MODE_NORMAL)
                && callEvent.normalEnabled) {
            flashAllowed = true;
        } else if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                && callEvent.silentEnabled) {
            flashAllowed = true;
        } else if ((ringerMode == AudioManager.RINGER_MODE_VIBRATE)
                && callEvent.vibrateEnabled) {
            flashAllowed = true;
        }

        if (action.equals("android.intent.action.PHONE_STATE")) {
            // The call state comes from TelephonyManager rather than from the intent's extras.
            switch (((TelephonyManager) this.callEvent
                    .getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Going idle ends a ringing alert. The early return skips the battery and SMS
                    // checks; isRunning turns false at once, so the next ring can replace the
                    // stopped blinker.
                    if (this.callEvent.flashTask != null) {
                        this.callEvent.flashTask.stop();
                        return;
                    }

                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    // Example: ringer normal with normalEnabled set, battery 40 and threshold 15,
                    // ringEnabled, and no running blinker, so blinking starts.
                    if (this.flashAllowed
                            && (this.callEvent.currentBattery > this.callEvent.batteryThreshold)
                            && this.callEvent.ringEnabled
                            && ((this.callEvent.flashTask == null) || (this.callEvent.flashTask
                            .isRunning() == false))) {
                        // A blink count of 0 blinks until an idle or off-hook state stops it.
                        this.callEvent.flashTask = new FlashBlinker(
                                this.callEvent.onLength,
                                this.callEvent.offLength, 0);
                        new Thread(this.callEvent.flashTask).start();
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Answering the call stops the alert; with nothing running it just falls
                    // through.
                    if ((this.callEvent.flashTask != null)
                            && (this.callEvent.flashTask.isRunning() == true)) {
                        this.callEvent.flashTask.stop();
                        return;
                    }
                    break;

                default:
                    break;
            }
        }

        // Volume changes are skipped while a blinker reference exists. Every other action falls
        // through, but the checks below act only on battery and SMS broadcasts, so a volume change
        // only refreshes the settings and flashAllowed.
        if (!action.equals("android.media.VOLUME_CHANGED_ACTION")
                || (this.callEvent.flashTask == null)) {
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Defaults to 0 when the extra is absent, which blocks alerts through the strict
                // comparisons.
                this.callEvent.currentBattery = intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, 0);
            }

            if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                // Unlike ringing, an SMS alert also requires the service on/off flag.
                if (flashAllowed
                        && (this.callEvent.currentBattery > this.callEvent.batteryThreshold)
                        && this.callEvent.serviceEnabled
                        && this.callEvent.smsEnabled
                        && ((this.callEvent.flashTask == null) || (this.callEvent.flashTask
                        .isRunning() == false))) {
                    // As for ringing, a running blinker is kept so that it can still be stopped.
                    this.callEvent.flashTask = new FlashBlinker(
                            this.callEvent.onLength, this.callEvent.offLength,
                            this.callEvent.blinkTimes);
                    // With a finite count the thread ends by itself; for example, 3 blinks at
                    // 500/500 ms take about 3 s.
                    new Thread(this.callEvent.flashTask).start();
                }
            }
        }
    }

    /**
     * The owning service, whose settings and battery fields this receiver reads and writes.
     */
    final CallEvent callEvent;
}
