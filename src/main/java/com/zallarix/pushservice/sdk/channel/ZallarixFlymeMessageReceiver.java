package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zallarix.pushservice.sdk.R;
import com.zallarix.pushservice.sdk.log.DebugLog;
import com.zallarix.pushservice.sdk.DeviceInfoStore;
import com.zallarix.pushservice.sdk.global.GlobalFlags;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class ZallarixFlymeMessageReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
        DebugLog.info("exampledev", "onRegister pushID " + s);
        showMessage(context, "receive pushID " + s);
    }

    @Override
    public void onMessage(Context context, String s) {
        DebugLog.info("exampledev", "onMessage " + s);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        DebugLog.info("exampledev", "flyme3 onMessage ");
        showMessage(context, "flyme3 onMessage " + intent.getExtras().toString());
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        DebugLog.info("exampledev", "onUnRegister " + b);
        showMessage(context, context.getPackageName() + " onUnRegister " + b);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        DebugLog.info("exampledev", "onPushStatus: " + pushSwitchStatus.getMessage());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        DebugLog.info("FlymeRegisterStatus",registerStatus.toString() + "," + registerStatus.getCode() + "," + registerStatus.getMessage() + "," + context.getPackageName());
        DebugLog.debug("SUFFIX", "getRegisteredDeviceInfo: set MZ suffix _3 " + registerStatus.getCode());
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        boundApplicationInfo.deviceId = registerStatus.getPushId() + "_3";
        DeviceInfoStore.save(boundApplicationInfo, context);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        DebugLog.info("exampledev", "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }


    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        DebugLog.info("exampledev", "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        DebugLog.info("exampledev", "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        pushNotificationBuilder.setmLargIcon(R.drawable.flyme_status_ic_notification);
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon);
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {
        com.meizu.cloud.a.a_2.a("exampledev", "onNotificationArrived title " + s + "content " + s1 + " selfDefineContentString " + s2);

    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {
        com.meizu.cloud.a.a_2.a("exampledev", "onNotificationClicked title " + s + "content " + s1 + " selfDefineContentString " + s2);
        DebugLog.debug("exampledev", "onNotificationClicked title " + s + "content " + s1 + " selfDefineContentString " + s2);

    }

    @Override
    public void onNotificationDeleted(Context context, String s, String s1, String s2) {
        com.meizu.cloud.a.a_2.a("exampledev", "onNotificationDeleted title " + s + "content " + s1 + " selfDefineContentString " + s2);
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        com.meizu.cloud.a.a_2.a("exampledev", "onNotifyMessageArrived messsage " + s);
    }




    private void showMessage(final Context context, final String message) {
        if (GlobalFlags.debugEnabled){
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }else{
            DebugLog.debug(message);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        com.meizu.cloud.a.a_2.a("exampledev", "onReceive " + intent.getAction());
    }

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        super.onHandleIntent(context, intent);
        com.meizu.cloud.a.a_2.a("exampledev", "onHandleIntent ");
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        com.meizu.cloud.a.a_2.a("exampledev", "peekService ");
        return super.peekService(context, intent);
    }
}
