/*
 * A single receiver registered by the push service that routes each broadcast action to one
 * handler. The constructor registers it twice with the service: once for SDK and system actions,
 * and once for package-added events. It then builds the bind, connection, join, quit and config
 * handlers. The alarm handler arrives later through setAlarmReceiver. onReceive calls the chosen
 * handler's onReceive directly, and shutdown unregisters and releases any heartbeat wake lock.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class PushServiceSideReceiver extends BroadcastReceiver {

    private ZallarixPushService service;

    private BindApplicationReceiver bindReceiver;
    private ConnectionChangeReceiver connectionReceiver;
    private JoinGroupReceiver joinGroupReceiver;
    private QuitGroupReceiver quitGroupReceiver;
    private ServiceConfigReceiver serviceConfigReceiver;
    /**
     * Stays null until setAlarmReceiver is called; ping-wake broadcasts that arrive before then
     * are skipped.
     */
    private AlarmReceiver alarmReceiver;

    public void setAlarmReceiver(AlarmReceiver alarmReceiver) {
        this.alarmReceiver = alarmReceiver;
    }

    public PushServiceSideReceiver(ZallarixPushService service) {
        this.service = service;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION");
        filter.addAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.zallarix.pushservice.sdk.action.JOIN_GROUPS");
        filter.addAction("com.zallarix.pushservice.sdk.action.QUIT_GROUPS");
        filter.addAction("com.zallarix.pushservice.sdk.action.SERVICE_CONFIG");

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: data URI, so the filter must declare that scheme
        // to match it.
        filter2.addDataScheme("package");

        // Registration goes through ZallarixPushService.registerReceiver. On Android 13 and later
        // that adds RECEIVER_NOT_EXPORTED, and it logs a failure instead of throwing.
        this.service.registerReceiver(this, filter);
        this.service.registerReceiver(this, filter2);

        bindReceiver = new BindApplicationReceiver(this.service);
        connectionReceiver = new ConnectionChangeReceiver(this.service);
        joinGroupReceiver = new JoinGroupReceiver(this.service);
        quitGroupReceiver = new QuitGroupReceiver(this.service);
        serviceConfigReceiver = new ServiceConfigReceiver(this.service);
    }

    public void unregisterSelf() {
        // One unregister call removes this receiver for both filters it was registered with.
        service.unregisterReceiver(this);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION":
                bindReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE":
                if (alarmReceiver != null) {
                    alarmReceiver.onReceive(context, intent);
                }
                break;
            // Screen-on, connectivity and retry actions all go to the connection handler, which
            // uses the action to decide whether to reset the retry state.
            case Intent.ACTION_SCREEN_ON:
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                connectionReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.JOIN_GROUPS":
                joinGroupReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.QUIT_GROUPS":
                quitGroupReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.SERVICE_CONFIG":
                serviceConfigReceiver.onReceive(context, intent);
                break;
        }
    }

    /**
     * Unregistering first stops new ping-wake broadcasts from taking the lock again after
     * cancelHeartbeat releases it.
     */
    public void shutdown() {
        unregisterSelf();
        if (alarmReceiver != null) alarmReceiver.cancelHeartbeat();
    }
}
