/*
 * Runs a network retry on the service's NetworkManager for each broadcast it receives. The action
 * only decides whether GlobalFlags' retry state is reset first and what is logged.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norraVik.misc.Logger;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private ZallarixPushService service;

    public ConnectionChangeReceiver (ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Alarm-driven retries keep the current retry state, while connectivity changes and
        // screen-on reset it before retrying. Any other action matches no case and still reaches
        // the retry below.
        switch (action) {
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                Logger.log("Network retry by AlarmManager.");
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                GlobalFlags.resetRetry();
                Logger.log("Network retry by internet connectivity change.");
                break;
            case Intent.ACTION_SCREEN_ON:
                GlobalFlags.resetRetry();
                Logger.log("Network retry by screen on.");
                break;
        }
        service.networkManager.retry();
    }
}
