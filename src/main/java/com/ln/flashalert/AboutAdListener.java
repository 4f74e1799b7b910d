/*
 * Wires an AdView shown on AboutActivity: when a() is invoked, it first runs the superclass's a(),
 * then logs a debug line and makes the ad view visible.
 */
package com.ln.flashalert;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;

class AboutAdListener extends a_2 {
    final AboutActivity activity;

    @Override
    public void a() {
        super.a();
        Log.d("load success","load success");
        // The view is revealed only from this override.
        adView.setVisibility(View.VISIBLE);
    }

    private final AdView adView;

    AboutAdListener(AboutActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }
}
