/*
 * Push service for the vendor library built on com.coloros.mcssdk. Command and app messages are
 * only passed to the superclass. For a pass-through data message, the content is forwarded to
 * PushMessageHandler.send together with this app's package name.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.zallarix.pushservice.sdk.PushMessageHandler;

public class ZallarixOppoMessageService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage cmdMsg) {
        super.processMessage(context, cmdMsg);
    }

    @Override
    public void processMessage(Context context, AppMessage appMsg) {
        super.processMessage(context, appMsg);
        appMsg.getContent();
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // The superclass gets the application context, and the forwarding below uses the service
        // context.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        PushMessageHandler.send(context, context.getPackageName(), sptDataMessage.getContent()); // 获取透传消息的内容
    }
}
