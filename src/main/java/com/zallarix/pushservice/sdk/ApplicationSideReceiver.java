/*
 * Routes each broadcast by its action string to one of three handler objects: bind success,
 * message click, or received push message. The handlers are created once per receiver instance,
 * and each gets the same context and intent it was called with.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norraVik.misc.Logger;

/**
 * 接收推送服务发来的广播，并分发给对应的处理者
 */
public class ApplicationSideReceiver extends BroadcastReceiver {
    private MessageClickReceiver clickHandler = new MessageClickReceiver();
    private PushMessageHandler pushHandler = new PushMessageHandler();
    private BindSuccessReceiver bindHandler = new BindSuccessReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logWithTag("ApplicationSideReceiver", "onReceive: " + intent.getAction());
        // An action that matches none of the cases is only logged above and is otherwise ignored.
        switch (intent.getAction()) {
            case "com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS":
                bindHandler.onReceive(context, intent);
                break;

            case "com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK":
                clickHandler.onReceive(context, intent);
                break;

            case "com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE":
                pushHandler.onReceive(context, intent);
                break;
        }
    }

}
