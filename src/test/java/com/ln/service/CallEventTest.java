/*
 * Runs the CallEvent service under Robolectric and feeds it broadcasts for boot, battery level,
 * phone state and incoming SMS. After each broadcast the main looper is idled so the receivers run
 * before the assertions. Each test starts from a created service with the ringer in normal mode
 * and the battery at 50. The tests watch service.flashTask, the FlashBlinker the service last
 * started, and use Blinkers to wait for the torch to come on or for the blinker to finish.
 */
package com.ln.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.ln.flashalert.Blinkers;
import com.ln.flashalert.FlashBlinker;
import com.ln.flashalert.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CallEventTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private ServiceController<CallEvent> controller;
    private CallEvent service;

    @Before
    public void startService() {
        // Only create is called, with no start command, so the receivers under test must be
        // registered in onCreate.
        controller = Robolectric.buildService(CallEvent.class).create();
        service = controller.get();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        battery(50);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        // Only EXTRA_LEVEL is set, so the level alone must decide the battery check.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    private void call(int state) {
        // The shadow call state is set before the broadcast, so the receiver reads the new state
        // when the broadcast arrives.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(state);
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    private void sms() {
        send(new Intent("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Test
    public void bootStartsTheServiceUnlessSwitchedOff() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CallEvent.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the stored on/off flag false, a second boot broadcast must leave the
        // started-service queue empty.
        prefs.edit().putBoolean(PrefKeys.onOffKey, false).commit();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ringingCallBlinksUntilIdleOrAnsweredEvenAfterAnSms() throws InterruptedException {
        // Each pass rings and then ends the call one way: first by hanging up (idle), then by
        // answering (off-hook).
        for (int end : new int[] {TelephonyManager.CALL_STATE_IDLE,
                TelephonyManager.CALL_STATE_OFFHOOK}) {
            call(TelephonyManager.CALL_STATE_RINGING);
            FlashBlinker blinker = service.flashTask;
            Blinkers.awaitTorch(blinker);
            // An SMS during the call leaves the call's blinker in place, so the call can stop it.
            sms();
            call(end);
            Blinkers.awaitEnd(blinker);
            // Returning to idle resets the call state, so the next pass rings from a fresh state.
            call(TelephonyManager.CALL_STATE_IDLE);
        }
    }

    @Test
    public void smsBlinksTheStoredTimesThenACallStillFlashes() throws InterruptedException {
        prefs.edit().putInt(PrefKeys.smsTimesKey, 4).putInt(PrefKeys.smsOnKey, 100)
                .putInt(PrefKeys.smsOffKey, 200).commit();
        long start = SystemClock.uptimeMillis();
        sms();
        FlashBlinker blinker = service.flashTask;
        Blinkers.awaitEnd(blinker);
        // FlashBlinker sleeps on Robolectric's clock: one on and one off time a blink.
        assertEquals(4 * (100 + 200), SystemClock.uptimeMillis() - start);

        call(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call after the SMS blink has ended must start a new blinker.
        assertNotSame(blinker, service.flashTask);
        Blinkers.awaitTorch(service.flashTask);
        // The call blinker is stopped here so its thread does not outlive the test.
        service.flashTask.stop();
    }

    @Test
    public void nothingFlashesAgainstTheRules() {
        prefs.edit().putBoolean(PrefKeys.smsKey, false).commit();
        sms();
        prefs.edit().putBoolean(PrefKeys.smsKey, true).putBoolean(PrefKeys.onOffKey, false).commit();
        sms();
        prefs.edit().putBoolean(PrefKeys.onOffKey, true).putBoolean(PrefKeys.callKey, false).commit();
        call(TelephonyManager.CALL_STATE_RINGING);
        // Battery at 20 with a threshold of 20 must block both the call and the SMS, so a level
        // equal to the threshold counts as too low.
        prefs.edit().putBoolean(PrefKeys.callKey, true).putInt(PrefKeys.smsBatteryKey, 20).commit();
        battery(20);
        call(TelephonyManager.CALL_STATE_RINGING);
        sms();
        battery(50);
        String[] modeKeys = {PrefKeys.silentKey, PrefKeys.vibrateKey, PrefKeys.normalKey};
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE,
                AudioManager.RINGER_MODE_NORMAL};
        // Each pass turns off one ringer mode's switch and then moves the ringer into that mode.
        // By the last pass all three mode switches are off.
        for (int i = 0; i < modes.length; i++) {
            prefs.edit().putBoolean(modeKeys[i], false).commit();
            audio.setRingerMode(modes[i]);
            call(TelephonyManager.CALL_STATE_RINGING);
            sms();
        }
        // No rule above allowed a flash, so no blinker was ever assigned.
        assertNull(service.flashTask);
    }

    @Test
    public void destroyStopsTheBlinkerAndUnregisters() throws InterruptedException {
        call(TelephonyManager.CALL_STATE_RINGING);
        FlashBlinker blinker = service.flashTask;
        Blinkers.awaitTorch(blinker);
        // Destroying the service must stop its running blinker; awaitEnd checks that the torch is
        // off and the camera released.
        controller.destroy();
        Blinkers.awaitEnd(blinker);
        sms();
        // An SMS after destroy leaves flashTask unchanged, which shows that the receivers were
        // unregistered.
        assertEquals(blinker, service.flashTask);
    }
}
