/*
 * Holds both sides of the message hand-off: send wraps the JSON in a broadcast to one package, and
 * onReceive in that package parses it, then passes it on or posts a notice. The notice's pending
 * intent carries the same JSON under the same key, so read parses it again on a tap.
 */
package com.zallarix.pushservice.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.shared.BroadcastDispatcher;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import org.json.JSONException;

/**
 * A push message reached this application: a custom one goes to its PushEventHandler as it is, a
 * common one is shown as a notice with the settings the handler gives; its tap comes back as
 * MessageClickReceiver.ACTION.
 */
public class PushMessageHandler extends BroadcastReceiver {
    public static final String ACTION = "com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE";
    private static final String EXTRA_MESSAGE = "PUSH_MESSAGE";
    /**
     * The channel is created for each common message on Android O and later; for an id that
     * already exists the platform does nothing beyond updating its name.
     */
    private static final String CHANNEL_ID = "zallarix_push";

    /** Hands a message (its JSON) to the application packageName. */
    public static void send(Context context, String packageName, String json) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MESSAGE, json);
        BroadcastDispatcher.respond(context, packageName, ACTION, extras);
    }

    /** The message an intent of the module carries; null if it is none. */
    static PushMessage read(Intent intent) {
        // Malformed JSON or a NullPointerException while parsing both give a warning and null, so
        // callers only check for null.
        try {
            return PushMessage.parse(intent.getStringExtra(EXTRA_MESSAGE));
        } catch (JSONException | NullPointerException e) {
            Logger.warn("Push message not read: " + e);
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushEventHandler handler = PushEventHandler.of(context);
        PushMessage message = read(intent);
        if (handler == null || message == null) {
            return;
        }
        // A custom message gets no notice; the handler does all its handling.
        if (message.isCustom) {
            handler.onReceiveCustomMessageEvent(message, context);
            return;
        }
        // The handler picks the settings; their smallIcon becomes the notice's small icon.
        NotificationSettings settings = handler.onReceiveCommonMessageEvent(message, context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The JSON's hash is both the notice id and the pending intent's request code: the same
        // message again replaces its own notice and intent, and two messages whose hashes collide
        // replace each other.
        int id = message.json.hashCode();
        // The explicit class sends the tap only to this application's ApplicationSideReceiver; it
        // carries the raw JSON, not the parsed message.
        Intent click = new Intent(MessageClickReceiver.ACTION).setClass(context, ApplicationSideReceiver.class)
                .putExtra(EXTRA_MESSAGE, message.json);
        // Auto-cancel removes the notice on a tap; FLAG_UPDATE_CURRENT puts the new extras into an
        // earlier pending intent with the same id.
        builder.setSmallIcon(settings.smallIcon)
                .setContentTitle(message.commonContentMessage.title)
                .setContentText(message.commonContentMessage.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
