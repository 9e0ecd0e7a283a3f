/*
 * Carries the device id to an application both ways: send broadcasts it through
 * BroadcastDispatcher to one package, and onReceive in that package reads it back into a
 * BoundApplicationInfo for its handler.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.shared.BroadcastDispatcher;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

/** The push module bound this application: its PushEventHandler learns the device id. */
public class BindSuccessReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS";
    private static final String EXTRA_DEVICE_ID = "DEVICE_ID";

    public static void send(Context context, String packageName, String deviceId) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_DEVICE_ID, deviceId);
        BroadcastDispatcher.respond(context, packageName, ACTION, extras);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushEventHandler handler = PushEventHandler.of(context);
        // With no handler from PushEventHandler.of, the broadcast is dropped.
        if (handler != null) {
            BoundApplicationInfo info = new BoundApplicationInfo();
            // Null when the sender put no id under EXTRA_DEVICE_ID.
            info.deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
            handler.onBindSuccessEvent(info, context);
        }
    }
}
