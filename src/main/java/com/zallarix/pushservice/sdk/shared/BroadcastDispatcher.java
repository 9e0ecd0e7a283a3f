package com.zallarix.pushservice.sdk.shared;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.ResponseService;

/**
 * Carries the push module's events: broadcasts within a package, and events for an application
 * through its ResponseService, which broadcasts them to its ApplicationSideReceiver.
 */
public class BroadcastDispatcher {
    public static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }

    /** Hands the event action with its extras to the application packageName. */
    public static void respond(Context context, String packageName, String action, Bundle extras) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, ResponseService.class.getName()));
        intent.putExtras(extras);
        intent.putExtra("BROADCAST_ACTION", action);
        context.startService(intent);
    }
}
