/*
 * Turns a start request into a broadcast addressed to this app's own ApplicationSideReceiver. It
 * copies the extras, takes the action from the "BROADCAST_ACTION" extra, sends the broadcast
 * through BroadcastDispatcher, then stops itself.
 */
package com.zallarix.pushservice.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class ResponseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Intent outboundIntent = new Intent();
        outboundIntent.putExtras(intent.getExtras());
        outboundIntent.setAction(intent.getStringExtra("BROADCAST_ACTION"));
        outboundIntent.setPackage(getPackageName());
        // This flag lets the broadcast reach the app even while its package is in the stopped
        // state.
        outboundIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        outboundIntent.setComponent(new ComponentName(getPackageName(), ApplicationSideReceiver.class.getName()));
        com.zallarix.pushservice.sdk.shared.BroadcastDispatcher.send(this, outboundIntent);
        stopSelf();
        // The service is not restarted after being killed, and the intent is not redelivered.
        return START_NOT_STICKY;
    }
}
