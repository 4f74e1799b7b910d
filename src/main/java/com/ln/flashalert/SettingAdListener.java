package com.ln.flashalert;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;

/**
 * Shows the settings screen's banner once an ad has loaded.
 */
class SettingAdListener extends a_2 {
    final SettingActivity activity;

    @Override
    public void a() {
        super.a();
        Log.d("load success","load success");
        adView.setVisibility(View.VISIBLE);
    }
    private final AdView adView;

    SettingAdListener(SettingActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }
}
