/*
 * Receives callbacks from the push library built on PushMessageReceiver. Every override calls its
 * superclass, and most only add logging. A successful "register" command saves the first command
 * argument with the suffix "_2" through DeviceInfoStore.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 接收小米消息
 */
public class ZallarixXMMessageReceiver extends PushMessageReceiver {

    /**
     * 接收透传消息
     *
     * @param context        上下文
     * @param miPushMessage 回调内容的详细信息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.info("ZallarixXMMessageReceiver(onReceivePassThroughMessage):" + miPushMessage.toString());
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    /**
     * 通知消息点击回调。
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // The superclass runs first; everything after it only gathers values for logging.
        super.onNotificationMessageClicked(context, miPushMessage);
        String messageStr = miPushMessage.getContent();
        String topic = null;
        String alias = null;
        String userAccount = null;
        // Only the first non-empty one of topic, alias and user account is kept, and the rest stay
        // null. For example, a message with both a topic and an alias logs the topic and "null"
        // for the alias.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();

        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }

        Logger.info("ZallarixXMMessageReceiver(onNotificationMessageClicked):" + messageStr + ";" + topic + ";" + alias + ";" + userAccount);
        // Extras are optional here, so they are iterated only when present.
        if (miPushMessage.getExtra() != null) {
            for (Map.Entry<String, String> entry : miPushMessage.getExtra().entrySet()) {
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                Logger.debug("onNotificationMessageArrived," + mapKey + " " + mapValue);
            }
        }
    }


    /**
     * 消息到达
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        String messageStr = miPushMessage.getContent();
        Logger.info("onNotificationMessageArrived is called. " + messageStr + "," + miPushMessage.getExtra().size());

    }


    /**
     * 接收服务器发来的消息
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Logger.info("ZallarixXMMessageReceiver(onReceiveMessage):" + miPushMessage.toString());
        super.onReceiveMessage(context, miPushMessage);

    }


    /**
     * 收发命令结果
     * @param context
     * @param commandMessage
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        Logger.info("ZallarixXMMessageReceiver(onCommandResult):" + commandMessage.toString());
        super.onCommandResult(context,commandMessage);
    }

    /**
     * 注册结果，注册成功时保存设备号
     *
     * @param context
     * @param message
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.info("onReceiveRegisterResult is called. " + message.toString());
        // The superclass sees the result before the ID is saved.
        super.onReceiveRegisterResult(context, message);
        // Only the "register" command with result code 0 counts as success; other commands and
        // non-zero codes save nothing.
        if ("register".equals(message.getCommand())) {
            if (message.getResultCode() == 0L) {
                List<String> commandArguments = message.getCommandArguments();
                Logger.logWithTag("SUFFIX", "getRegisteredDeviceInfo: set XM suffix _2");
                BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
                // The first command argument is the registration ID. For example, "x" is stored as
                // "x_2".
                boundApplicationInfo.deviceId = commandArguments.get(0) + "_2";
                DeviceInfoStore.save(boundApplicationInfo, context);
            }
        }
    }
}
