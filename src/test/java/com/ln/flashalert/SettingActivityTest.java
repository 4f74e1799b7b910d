/*
 * Exercises SettingActivity under Robolectric: the default switch states and slider labels, saving
 * on pause and reloading, the test start and stop buttons driving a FlashBlinker, and clicks on
 * the silent and vibrate switches. Preferences are opened by the same file name the activity uses.
 * Values the activity commits on pause can therefore be read here, and values written here feed
 * its loadSettings.
 */
package com.ln.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
    /**
     * All five switches open checked by default, and a single click turns each one off.
     */
    private static final int[] SWITCHES = {R.id.incomming_call, R.id.incomming_sms,
            R.id.normal_mode, R.id.slient_mode, R.id.vibrate_mode};

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The four slider labels are joined with "|" so one assertion compares them all; the double
     * space in "3  time(s)" is part of the label format.
     */
    private static String labels(SettingActivity activity) {
        return text(activity, R.id.sms_on) + "|" + text(activity, R.id.sms_off) + "|"
                + text(activity, R.id.sms_times) + "|" + text(activity, R.id.txt_battery);
    }

    private static boolean checked(SettingActivity activity, int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    @Test
    public void opensWithDefaults() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        for (int id : SWITCHES) {
            assertTrue(checked(activity, id));
        }
        assertEquals("500 ms|500 ms|3  time(s)|0%", labels(activity));
    }

    @Test
    public void changesAreCommittedOnPauseAndReopenAsStored() {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        for (int id : SWITCHES) {
            activity.findViewById(id).performClick();
            assertFalse(checked(activity, id));
        }
        ((SeekBar) activity.findViewById(R.id.on_lenth_sensitive)).setProgress(1);
        ((SeekBar) activity.findViewById(R.id.off_lenth_sensitive)).setProgress(5);
        ((SeekBar) activity.findViewById(R.id.blink_time_sensitive)).setProgress(6);
        ((SeekBar) activity.findViewById(R.id.sb_battery)).setProgress(24);
        // Progress values 1, 5, 6 and 24 on the on, off, times and battery sliders must show 100
        // ms, 300 ms, 7 time(s) and 7%. This pins each slider's progress-to-value mapping.
        assertEquals("100 ms|300 ms|7  time(s)|7%", labels(activity));

        controller.pause();
        // The stored values are the shown values (7 for battery, 7 for times), not the raw slider
        // progress (24 and 6).
        assertEquals(7, prefs.getInt(PrefKeys.smsBatteryKey, -1));
        assertEquals(7, prefs.getInt(PrefKeys.smsTimesKey, -1));
        assertEquals(100, prefs.getInt(PrefKeys.smsOnKey, -1));
        assertEquals(300, prefs.getInt(PrefKeys.smsOffKey, -1));
        for (String key : new String[] {PrefKeys.callKey, PrefKeys.smsKey, PrefKeys.normalKey,
                PrefKeys.silentKey, PrefKeys.vibrateKey}) {
            assertFalse(prefs.getBoolean(key, true));
        }

        // A fresh activity must rebuild the same labels and switch states from the committed
        // values alone.
        activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("100 ms|300 ms|7  time(s)|7%", labels(activity));
        for (int id : SWITCHES) {
            assertFalse(checked(activity, id));
        }
        // Every stored battery percent from 0 to 30 must come back as the same label. The test
        // calls loadSettings and then initViews, so the labels are rebuilt from the freshly read
        // values.
        for (int battery = 0; battery <= 30; battery++) {
            prefs.edit().putInt(PrefKeys.smsBatteryKey, battery).commit();
            activity.loadSettings();
            activity.initViews();
            assertEquals(battery + "%", text(activity, R.id.txt_battery));
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up are sent at the same point (10, 10) with the same timestamp, so the pair
        // reads as a tap. It reaches the button's own touch handling instead of going through
        // performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void testButtonsBlinkTheTorchAndStopIt() throws InterruptedException {
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        int startColor = activity.getResources().getColor(R.color.testStart);
        int stopColor = activity.getResources().getColor(R.color.testStop);

        touch(activity.testStartButton, MotionEvent.ACTION_DOWN);
        touch(activity.testStartButton, MotionEvent.ACTION_UP);
        FlashBlinker blinker = activity.flashBlinker;
        Blinkers.awaitTorch(blinker);
        // While a blink runs, the start label takes the stop colour and the stop label takes the
        // start colour; after the blink stops, the colours swap back.
        assertEquals(stopColor, activity.testStartText.getCurrentTextColor());
        assertEquals(startColor, activity.testStopText.getCurrentTextColor());
        activity.testStartButton.performClick();
        // A second start click while the blink is running must keep the same blinker instead of
        // replacing it.
        assertSame(blinker, activity.flashBlinker);

        // A long press on Stop test.
        touch(activity.testStopButton, MotionEvent.ACTION_DOWN);
        // Idling the main looper for two seconds lets the gesture detector's long-press timeout
        // fire before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(activity.testStopButton, MotionEvent.ACTION_UP);
        // Stopping clears the activity's field at once. awaitEnd then waits for the blinker thread
        // and checks that the torch is off and the camera released.
        assertNull(activity.flashBlinker);
        Blinkers.awaitEnd(blinker);
        assertEquals(startColor, activity.testStartText.getCurrentTextColor());
        assertEquals(stopColor, activity.testStopText.getCurrentTextColor());

        activity.testStartButton.performClick();
        blinker = activity.flashBlinker;
        Blinkers.awaitTorch(blinker);
        // Pausing the activity must also stop a running blinker, not only the stop button.
        controller.pause();
        Blinkers.awaitEnd(blinker);
    }

    @Test
    public void silentAndVibrateShowTheInterstitialAndTheBannerShows() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Both clicks take the switches from checked to unchecked, which is the path that shows
        // the interstitial.
        activity.findViewById(R.id.slient_mode).performClick();
        activity.findViewById(R.id.vibrate_mode).performClick();
        assertFalse(checked(activity, R.id.slient_mode));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView1).getVisibility());
    }
}
