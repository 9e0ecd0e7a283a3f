/*
 * Receives the tap broadcast that PushMessageHandler sets as a notice's content intent, parses the
 * message again from its JSON, and passes it with its extras to the application's handler.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/** The user tapped a common message's notice: the PushEventHandler opens what it names. */
public class MessageClickReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushEventHandler handler = PushEventHandler.of(context);
        PushMessage message = PushMessageHandler.read(intent);
        // A missing handler or an unreadable message drops the tap without a trace beyond read's
        // warning.
        if (handler != null && message != null) {
            handler.onClickCommonMessageEvent(message.getExtras(), message, context);
        }
    }
}
