/*
 * Receives a broadcast, reads the on/off flag from the shared preferences file, and starts the
 * CallEvent service when the flag is true or has never been stored. The service therefore starts
 * by default until the flag is saved as false.
 */
package com.ln.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ln.flashalert.PrefKeys;

/**
 * 
 * Starts the service when the on/off preference allows it
 */
public class AutoStart extends BroadcastReceiver {
    /**
     * Static, but reassigned on every onReceive before use.
     */
    private static SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(PrefKeys.prefsName,
                Context.MODE_MULTI_PROCESS);
        // A missing key counts as on.
        if (prefs.getBoolean(PrefKeys.onOffKey, true)){
            Intent serviceIntent = new Intent(context,
                    CallEvent.class);
            context.startService(serviceIntent);
        }
    }
}
