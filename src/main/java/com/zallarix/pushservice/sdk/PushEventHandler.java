/*
 * Base class that an application subclasses to react to push events. `of` reads the application's
 * manifest meta-data and builds the named subclass by reflection through its no-argument
 * constructor. Subclasses must implement bind success and custom message handling. They may
 * override how common messages become notifications and how clicks are handled. The default click
 * handling launches one of three targets: a named activity, a URL, or the app's launcher activity.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norraVik.misc.Logger;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

/**
 * 处理推送回复结果和收到推送结果
 */
public abstract class PushEventHandler {
    /**
     * Meta-data key whose value must be the fully qualified name of a PushEventHandler subclass
     * that has a no-argument constructor.
     */
    private static final String META_EVENT_HANDLER = "com.zallarix.pushservice.sdk.EVENT_HANDLER";

    /** The application's handler, the class its manifest names in META_EVENT_HANDLER; null if none. */
    static PushEventHandler of(Context context) {
        // Any failure returns null, so callers must check for it. Failures include missing
        // meta-data, an unknown class name, a class that is not a PushEventHandler, or no usable
        // constructor.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (PushEventHandler) Class.forName(info.metaData.getString(META_EVENT_HANDLER)).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.error("No push event handler: " + e);
            return null;
        }
    }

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
    public NotificationSettings onReceiveCommonMessageEvent(PushMessage pushMessage, Context context) {
        // The default returns a freshly built NotificationSettings with its own defaults;
        // subclasses override this to change how the notification is shown.
        NotificationSettings messageResult = new NotificationSettings();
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
        // Without a message there is nothing to open, so no activity starts.
        if (pushMessage == null) {
            return;
        }
        // The targets are tried in priority order: activity class, then URL, then launcher. For
        // example, a message with both an intent name and a URL opens only the activity.
        try {
            // use full name of the activity
            if (!TextUtils.isEmpty(pushMessage.commonContentMessage.intent)) {
                Logger.info("onClick:" + pushMessage.commonContentMessage.intent);
                // The class is looked up by its full name. An unknown name throws, the exception
                // is caught below, and nothing is launched.
                Intent intent = new Intent(context, Class.forName(pushMessage.commonContentMessage.intent));
                intent.putExtras(extras);
                // NEW_TASK is needed because the context here need not be an Activity, and Android
                // requires this flag when starting an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // try to open the url
            } else if (!TextUtils.isEmpty(pushMessage.commonContentMessage.url)) {
                Logger.info("onClick:" + pushMessage.commonContentMessage.url);
                // Unlike the other two branches, this one does not attach the caller's extras to
                // the view intent.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(pushMessage.commonContentMessage.url);
                intent.setData(content_url);
                context.startActivity(intent);

                // use default activity
            } else {
                Logger.info("onClick: start default");
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. The resulting exception is caught below.
                Intent defaultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                defaultIntent.putExtras(extras);
                defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(defaultIntent);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, including an unresolvable URL or activity, so a
            // click never crashes the receiving process.
            Logger.error("Cannot handle click on push message, will not start activity: " + e);
        }
    }

}
