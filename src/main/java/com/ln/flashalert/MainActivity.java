/*
 * Keeps the CallEvent service in step with a stored on/off flag. onCreate opens the shared
 * preferences, initViews restores the switch from them, and the service is started if the switch
 * is on. A click on the switch stores its new state and starts or stops the service. The two
 * buttons open the settings and about screens. initViews reads prefs, so prefs must be assigned
 * before it runs.
 */
package com.ln.flashalert;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;
import com.ln.service.CallEvent;

/**
 * Launcher screen: turns the flash alert service on and off and opens the other screens.
 */
public class MainActivity extends android.support.v7.app.e implements OnClickListener {
    private SwitchCompat serviceSwitch;
    private Button settingButton;
    private Button aboutButton;
    /**
     * Opened once in onCreate; every read and write of the on/off flag in this screen goes through
     * it.
     */
    private SharedPreferences prefs;

    public void initViews() {
        serviceSwitch = (SwitchCompat) this.findViewById(R.id.service_switch);
        settingButton = (Button) this.findViewById(R.id.setting_button);
        aboutButton = (Button) this.findViewById(R.id.about_button);

        serviceSwitch.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);

        // An unset flag reads as true, so the switch is on after a fresh install and onCreate
        // starts the service.
        serviceSwitch.setChecked(prefs.getBoolean(PrefKeys.onOffKey, true));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == serviceSwitch.getId()) {
            // The switch has already toggled when its click arrives.
            prefs.edit().putBoolean(PrefKeys.onOffKey, serviceSwitch.isChecked()).commit();
            // The same explicit component intent is used for start and stop, so stopService
            // targets the instance that startService began.
            Intent serviceIntent = new Intent(this, CallEvent.class);
            if (serviceSwitch.isChecked()) {
                startService(serviceIntent);
            } else {
                stopService(serviceIntent);
            }
        }
        // The three checks are separate ifs, not else-ifs; a view matches only one id, so at most
        // one branch runs.
        if (v.getId() == settingButton.getId()) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        if (v.getId() == aboutButton.getId()) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = this.getSharedPreferences(PrefKeys.prefsName,
                Context.MODE_MULTI_PROCESS);
        initViews();
        // This runs on every create; calling startService on a service that is already running
        // starts no second instance.
        if (serviceSwitch.isChecked()) {
            startService(new Intent(this, CallEvent.class));
        }

        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.a(new d_2().a());
        adView.setAdListener(new MainAdListener(this, adView));
    }
}
