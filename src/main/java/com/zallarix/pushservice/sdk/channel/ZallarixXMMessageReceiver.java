package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.log.DebugLog;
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
    public void a(Context context, MiPushMessage miPushMessage) {
        DebugLog.info("ZallarixXMMessageReceiver(onReceivePassThroughMessage):" + miPushMessage.toString());
        super.a(context, miPushMessage);
    }

    /**
     * 通知消息点击回调。
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void b(Context context, MiPushMessage miPushMessage) {
        super.b(context, miPushMessage);
        String messageStr = miPushMessage.getContent();
        String topic = null;
        String alias = null;
        String userAccount = null;
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            topic = miPushMessage.getTopic();

        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            alias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            userAccount = miPushMessage.getUserAccount();
        }

        DebugLog.info("ZallarixXMMessageReceiver(onNotificationMessageClicked):" + messageStr + ";" + topic + ";" + alias + ";" + userAccount);
        if (miPushMessage.getExtra() != null) {
            for (Map.Entry<String, String> entry : miPushMessage.getExtra().entrySet()) {
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                DebugLog.debug("onNotificationMessageArrived," + mapKey + " " + mapValue);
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
    public void c(Context context, MiPushMessage miPushMessage) {
        super.c(context, miPushMessage);
        String messageStr = miPushMessage.getContent();
        DebugLog.info("onNotificationMessageArrived is called. " + messageStr + "," + miPushMessage.getExtra().size());

    }


    /**
     * 接收服务器发来的消息
     *
     * @param context
     * @param miPushMessage
     */
    @Override
    public void d(Context context, MiPushMessage miPushMessage) {
        DebugLog.info("ZallarixXMMessageReceiver(onReceiveMessage):" + miPushMessage.toString());
        super.d(context, miPushMessage);

    }


    /**
     * 收发命令结果
     * @param context
     * @param commandMessage
     */
    @Override
    public void a(Context context, MiPushCommandMessage commandMessage) {
        DebugLog.info("ZallarixXMMessageReceiver(onCommandResult):" + commandMessage.toString());
        super.a(context,commandMessage);
    }

    /**
     * 注册结果，注册成功时保存设备号
     *
     * @param context
     * @param message
     */
    @Override
    public void b(Context context, MiPushCommandMessage message) {
        DebugLog.info("onReceiveRegisterResult is called. " + message.toString());
        super.b(context, message);
        if ("register".equals(message.getCommand())) {
            if (message.getResultCode() == 0L) {
                List<String> commandArguments = message.getCommandArguments();
                DebugLog.debug("SUFFIX", "getRegisteredDeviceInfo: set XM suffix _2");
                BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
                boundApplicationInfo.deviceId = commandArguments.get(0) + "_2";
                DeviceInfoStore.save(boundApplicationInfo, context);
            }
        }
    }
}
