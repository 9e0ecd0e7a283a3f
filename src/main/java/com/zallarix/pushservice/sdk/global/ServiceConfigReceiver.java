/*
 * Stops the push service when the SERVICE_CONFIG_DEBUG_MODE extra differs from the current
 * GlobalFlags.debugMode. The flag itself is not changed here.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norraVik.misc.Logger;

public class ServiceConfigReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public ServiceConfigReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaulting to the current value means a broadcast without the extra never causes a stop.
        boolean isDebug = intent.getBooleanExtra("SERVICE_CONFIG_DEBUG_MODE", GlobalFlags.debugMode);
        Logger.log("SerConfig onReceive, debugMode " + GlobalFlags.debugMode + " -> " + isDebug);
        if (isDebug != GlobalFlags.debugMode) {
            // A new service instance reads debugMode from shared preferences in onCreate, so the
            // mode after a restart comes from the stored value.
            service.stopWithPackage(context.getPackageName());
        }
    }
}
