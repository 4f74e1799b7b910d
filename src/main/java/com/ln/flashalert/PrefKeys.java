package com.ln.flashalert;

/**
 * Preference file name and keys shared by the settings screen, the boot receiver and the service;
 * changing any string orphans values already stored.
 */
public class PrefKeys {
    /****************
     * Preferences file name
     ***************/
    public static String prefsName = "pre_key";
    /************************
     * Key for cally noti
     ************************/
    public static String callKey = "call";
    /************************
     * Key for sms noti
     ************************/
    public static String smsKey = "sms";
    /************************
     * Key for normal phone mode
     ************************/
    public static String normalKey = "normal";
    /************************
     * Key for silent phone mode
     ************************/
    public static String silentKey = "silent";

    public static String vibrateKey = "vibrate";

    public static String smsOnKey = "sms_on";
    public static String smsOffKey = "sms_off";
    public static String smsTimesKey = "sms_times";
    public static String smsBatteryKey = "sms_battery";
    /************************
     * Key for on/off the service
     ************************/
    public static String onOffKey = "on_off";
}
