package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial, which is not rebuilt: it takes a unit id and a
 * request, and showing it shows nothing.
 */
public class f {
    public f(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads a request. */
    public void a(b_2 request) {
    }

    /** Shows the ad. */
    public void a() {
    }
}
