/*
 * Receives events from the vendor push agent through PushEventReceiver. The three-argument onToken
 * saves a non-empty token with the suffix "_1" through DeviceInfoStore. The other overrides log
 * and pass the call to the superclass unchanged.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

public class ZallarixHWMessageReceiver extends PushEventReceiver {

    /**
     * 获取的token数据
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        String belongId = extras.getString("belongId");
        // The belongId is only logged; it is not stored.
        Logger.info("hw receiver , token = " + token + ",belongId = " + belongId);// 此处应该将token保存
        Logger.logWithTag("SUFFIX", "getRegisteredDeviceInfo: set HW suffix _1");
        // A null or empty token returns without saving anything.
        if (token == null || token.isEmpty()) {
            return;
        }
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // For example, token "t" is stored as device ID "t_1".
        boundApplicationInfo.deviceId = token + "_1";
        DeviceInfoStore.save(boundApplicationInfo, context);
    }

    /**
     * 接收透传的消息的自定义数据
     *
     * @param context
     * @param data
     * @param extras
     */
    @Override
    public boolean onPushMsg(Context context, byte[] data, Bundle extras) {
        // The payload bytes are decoded with the platform default charset, for logging only.
        Logger.info("onPushMsg, data1=" + new String(data) + ", bundle=" + extras.getString("pushMsg"));
        // The superclass result is returned so that the library's decision about whether the
        // message was handled is preserved.
        return super.onPushMsg(context, data, extras);
    }

    /**
     * 返回的事件
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        Logger.info("onEvent, event=" + event.name() + ", " + event.hashCode() + ", " + event + ", bundle=" + extras.getString("pushMsg"));
        Logger.info("onEvent, detail bundle=" + extras.toString());
        super.onEvent(context, event, extras);
    }

    /**
     * 透传消息
     *
     * @param context
     * @param data
     * @param extra
     */
    @Override
    public void onPushMsg(Context context, byte[] data, String extra) {
        Logger.info("onPushMsg, data2=" + extra);
        super.onPushMsg(context, data, extra);
    }

    /**
     * 返回透传链接状态
     *
     * @param context
     * @param pushState
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        Logger.info("onPushState, data=" + pushState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onToken(Context context, String token) {
        // This overload only logs; the token is saved only by the overload that also takes extras.
        super.onToken(context, token);
        Logger.info("onToken, data=" + token);
    }

    @Override
    protected void a(Context paramContext, Intent intent) throws UnsupportedEncodingException {
        super.a(paramContext,intent);
    }
}
