/*
 * Drives MainActivity under Robolectric from the package's real launch intent. The first test
 * turns the service switch off and back on across two launches, checking the stored flag and the
 * shadow application's queues of started and stopped services. The second test clicks both
 * buttons, checks the activity intents they start, and checks that the banners on the main and
 * about screens are visible.
 */
package com.ln.flashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.ln.service.CallEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher activity is no longer MainActivity, so the later
        // steps test the screen users actually open.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherStartsTheServiceAndItsSwitchTurnsItOffAndOn() {
        MainActivity activity = launch();
        assertEquals(CallEvent.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
        View serviceSwitch = activity.findViewById(R.id.service_switch);
        assertTrue(((Checkable) serviceSwitch).isChecked());

        serviceSwitch.performClick();
        // The read defaults to true, so a false result proves the click committed false.
        assertFalse(app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
                .getBoolean(PrefKeys.onOffKey, true));
        assertEquals(CallEvent.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());

        // The second launch reads the stored false, so the switch opens unchecked and onCreate
        // starts nothing.
        activity = launch();
        assertFalse(((Checkable) activity.findViewById(R.id.service_switch)).isChecked());
        assertNull(shadowApp.getNextStartedService());
        activity.findViewById(R.id.service_switch).performClick();
        // The read defaults to false this time, so a true result proves the second click committed
        // true.
        assertTrue(app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
                .getBoolean(PrefKeys.onOffKey, false));
        assertEquals(CallEvent.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheSettingsAndAboutScreensWhichShowTheirBanners() {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.setting_button).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.about_button).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about intent from the click is used to build a real AboutActivity, so the check
        // covers the screen the button opens.
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about)
                .setup().get();
        assertEquals("Flash Alert\nVersion 1.0",
                ((TextView) aboutActivity.findViewById(R.id.about_text)).getText().toString());
        assertEquals(View.VISIBLE, aboutActivity.findViewById(R.id.adView).getVisibility());
    }
}
