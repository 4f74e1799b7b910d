package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request; it carries nothing.
 */
public class b_2 {
}
