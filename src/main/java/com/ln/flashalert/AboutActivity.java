/*
 * Shows the about layout and loads a banner request into its ad view, passing the ad view's
 * callbacks to an AboutAdListener built from this activity and that view.
 */
package com.ln.flashalert;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends android.support.v7.app.e {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.a(new d_2().a());
        // The listener can be set after the load call because the ad view posts its callback to
        // the main looper rather than calling it at once.
        adView.setAdListener(new AboutAdListener(this, adView));
    }
}
