/*
 * Bridges push SDK callbacks into the app. A successful bind is turned into a device-token
 * broadcast, and custom pass-through messages are decoded and rebroadcast. Notification clicks are
 * only logged, and incoming notifications get the app's own small icon. Each broadcast is limited
 * to this app's package, and log prints only in debug mode.
 */
package com.norraVik.push.zallarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.implayer.R;
import com.zallarix.pushservice.sdk.NotificationSettings;
import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;
import com.norraVik.misc.Logger;
import com.norraVik.util.AppConfig;

/**
 * 推送的事件回调类
 *
 */
public class DYPushEventHandler extends PushEventHandler
{
  @Override
  public void onBindSuccessEvent(BoundApplicationInfo info, Context context)
  {
    String deviceToken = info.deviceId;
    Logger.log("CJ " + "push deviceId=[" + deviceToken + "]");
    // The bound device id gets a fixed ":1" suffix before it is broadcast. For example, deviceId
    // "abc" is sent as "abc:1".
    String tokenMessage = String.format("%s:%d", deviceToken, 1);
    Intent intent = new Intent("com.zallarix.push.register_device_token_action");
    intent.putExtra("device_token", tokenMessage);
    // setPackage limits delivery to receivers inside this app's own package.
    intent.setPackage(context.getPackageName());
    try
    {
      // Any exception from sending is caught and ignored, so a failed broadcast leaves no log
      // entry.
      context.sendBroadcast(intent);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * 接到自定义透传消息回调, 将消息内容转交给CoService处理
   * 
   * @param msg 消息内容
   */
  @Override
  public void onReceiveCustomMessageEvent(PushMessage msg, Context context)
  {
    try
    {
      // The payload is decoded as UTF-8. If decoding or the broadcast throws, the catch below
      // drops the message without logging it.
      String push_msg = new String(msg.payload, "UTF-8");

      log("onReceiveCustomMessageEvent:" + push_msg);

      Intent intent = new Intent("com.zallarix.push.push_msg_action");
      intent.putExtra("push_msg", push_msg);
      intent.setPackage(context.getPackageName());
      context.sendBroadcast(intent);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * 用户点击通知栏消息回调
   * 
   * @param extras 点击通知携带的参数
   * @param msg 消息内容
   */
  @Override
  public void onClickCommonMessageEvent(Bundle extras, PushMessage msg, Context context)
  {
    super.onClickCommonMessageEvent(extras, msg, context);

    // push_msg stays null when decoding fails, so the log line then ends with "null".
    String push_msg = null;

    try
    {
      push_msg = new String(msg.payload, "UTF-8");
    }
    catch (Exception e)
    {
    }

    log("onClickCommonMessageEvent:" + push_msg);
  }

  /**
   * 接收到通知回调, 设置通知栏小图标
   * 
   * @param msg 消息内容
   */
  @Override
  public NotificationSettings onReceiveCommonMessageEvent(PushMessage msg, Context context)
  {
    // Keeps the SDK's default notification settings and changes only the small icon.
    NotificationSettings returns = super.onReceiveCommonMessageEvent(msg, context);
    returns.smallIcon = R.drawable.ic_stat_zhanmeng;
    return returns;
  }

  private static void log(String log)
  {
    // Nothing is written unless AppConfig reports debug mode.
    if (AppConfig.isDebugMode())
    {
      Log.d("zmpushtest", "androidPushTestLog: " + log);
    }
  }

}
