package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.log.DebugLog;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/**
 * 处理推送回复结果和收到推送结果
 */
public abstract class PushEventHandler {

    public abstract void onBindSuccessEvent(BoundApplicationInfo boundAppInfo, Context context);

    /**
     * 接收到一条推送消息
     *
     * @param pushMessage
     * @param context
     */
    public abstract void onReceiveCustomMessageEvent(PushMessage pushMessage, Context context);

    /**
     * 收到一条推送消息需要展示通知，返回通知的展示结果
     *
     * @param pushMessage 推送消息
     */
    public CommonMessageResult onReceiveCommonMessageEvent(PushMessage pushMessage, Context context) {
        CommonMessageResult messageResult = new CommonMessageResult();
        return messageResult;
    }


    /**
     * 用户点击了某条消息，进行相应的自动跳转
     * 单条消息跳转将会获得从用户处传递过来的额外数据
     *
     * @param extras      从用户处传递过来的额外参数列表
     * @param pushMessage 被点击的消息对象
     */
    public void onClickCommonMessageEvent(Bundle extras, PushMessage pushMessage, Context context) {
        if (pushMessage == null) {
            return;
        }
        try {
            // use full name of the activity
            if (!TextUtils.isEmpty(pushMessage.commonContentMessage.intent)) {
                DebugLog.info("onClick:" + pushMessage.commonContentMessage.intent);
                Intent intent = new Intent(context, Class.forName(pushMessage.commonContentMessage.intent));
                intent.putExtras(extras);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // try to open the url
            } else if (!TextUtils.isEmpty(pushMessage.commonContentMessage.url)) {
                DebugLog.info("onClick:" + pushMessage.commonContentMessage.url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(pushMessage.commonContentMessage.url);
                intent.setData(content_url);
                context.startActivity(intent);

                // use default activity
            } else {
                DebugLog.info("onClick: start default");
                Intent defaultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                defaultIntent.putExtras(extras);
                defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(defaultIntent);
            }
        } catch (Exception e) {
            DebugLog.error("No activity definition found for " + pushMessage.commonContentMessage.intent + ", will not start activity.");
        }
    }

}
