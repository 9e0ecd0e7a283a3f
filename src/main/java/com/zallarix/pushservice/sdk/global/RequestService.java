/*
 * Turns a start command into a broadcast. It copies the intent's extras onto a new intent whose
 * action comes from the BROADCAST_ACTION extra, limits delivery to this package, sends it through
 * BroadcastDispatcher and stops itself at once.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zallarix.pushservice.sdk.shared.BroadcastDispatcher;

public class RequestService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            Intent i = new Intent();
            i.putExtras(intent.getExtras()); // clone extras
            i.setAction(intent.getStringExtra("BROADCAST_ACTION"));
            i.setPackage(getPackageName());
            // This flag lets the broadcast reach this package even while the package is in the
            // stopped state.
            i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            BroadcastDispatcher.send(this, i);
        }
        stopSelf();
        // NOT_STICKY keeps the system from recreating this relay after it stops itself.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
