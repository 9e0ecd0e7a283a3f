/*
 * Receives callbacks from the vendor push library through MzPushMessageReceiver. Only a
 * registration status that carries a non-empty push ID has a lasting effect. That ID is saved with
 * the suffix "_3" through DeviceInfoStore, in the same way the other channel receivers save their
 * own IDs with "_1", "_2" and "_6". The notification builder hook sets this package's icons.
 * showMessage shows a toast in debug mode and otherwise writes a debug log. The remaining
 * callbacks only log.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zallarix.pushservice.sdk.R;
import com.norraVik.misc.Logger;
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
        // This deprecated callback only reports the ID; the device ID is saved in onRegisterStatus
        // instead.
        Logger.logWithTag("exampledev", "onRegister pushID " + s);
        showMessage(context, "receive pushID " + s);
    }

    @Override
    public void onMessage(Context context, String s) {
        Logger.logWithTag("exampledev", "onMessage " + s);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Logger.logWithTag("exampledev", "flyme3 onMessage ");
        showMessage(context, "flyme3 onMessage " + intent.getExtras().toString());
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        Logger.logWithTag("exampledev", "onUnRegister " + b);
        showMessage(context, context.getPackageName() + " onUnRegister " + b);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger.logWithTag("exampledev", "onPushStatus: " + pushSwitchStatus.getMessage());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Logger.logWithTag("FlymeRegisterStatus",registerStatus.toString() + "," + registerStatus.getCode() + "," + registerStatus.getMessage() + "," + context.getPackageName());
        Logger.logWithTag("SUFFIX", "getRegisteredDeviceInfo: set MZ suffix _3 " + registerStatus.getCode());
        // A null or empty push ID returns without saving anything.
        if (registerStatus.getPushId() == null || registerStatus.getPushId().isEmpty()) {
            return;
        }
        // Only deviceId is filled in on a new BoundApplicationInfo; its other fields keep their
        // defaults.
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // The suffix tags the ID with this channel. For example, push ID "abc" is stored as
        // "abc_3".
        boundApplicationInfo.deviceId = registerStatus.getPushId() + "_3";
        DeviceInfoStore.save(boundApplicationInfo, context);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Logger.logWithTag("exampledev", "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }


    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Logger.logWithTag("exampledev", "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Logger.logWithTag("exampledev", "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Both icons come from this package's resources and are set on the builder the library
        // hands in.
        pushNotificationBuilder.setmLargIcon(R.drawable.flyme_status_ic_notification);
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.mz_push_notification_small_icon);
    }

    @Override
    public void onNotificationArrived(Context context, String s, String s1, String s2) {
        Logger.logWithTag("exampledev", "onNotificationArrived title " + s + "content " + s1 + " selfDefineContentString " + s2);

    }

    @Override
    public void onNotificationClicked(Context context, String s, String s1, String s2) {
        Logger.logWithTag("exampledev", "onNotificationClicked title " + s + "content " + s1 + " selfDefineContentString " + s2);
        Logger.logWithTag("exampledev", "onNotificationClicked title " + s + "content " + s1 + " selfDefineContentString " + s2);

    }

    @Override
    public void onNotificationDeleted(Context context, String s, String s1, String s2) {
        Logger.logWithTag("exampledev", "onNotificationDeleted title " + s + "content " + s1 + " selfDefineContentString " + s2);
    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        Logger.logWithTag("exampledev", "onNotifyMessageArrived messsage " + s);
    }




    /**
     * Debug aid. A Toast must be shown from a thread with a Looper, so posting to the main looper
     * lets this run from any callback thread.
     */
    private void showMessage(final Context context, final String message) {
        if (GlobalFlags.debugMode){
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }else{
            // Outside debug mode nothing is shown to the user.
            Logger.debug(message);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles the broadcast first, so the library's own dispatch still runs;
        // this override only adds a log line.
        super.onReceive(context, intent);
        Logger.logWithTag("exampledev", "onReceive " + intent.getAction());
    }

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        // The superclass processing comes first, as in onReceive; the log is only a trace.
        super.onHandleIntent(context, intent);
        Logger.logWithTag("exampledev", "onHandleIntent ");
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        Logger.logWithTag("exampledev", "peekService ");
        // Returns the superclass result unchanged after logging.
        return super.peekService(context, intent);
    }
}
