/*
 * Builds broadcast PendingIntents that carry a message time for use as a notification's delete
 * intent, and receives those broadcasts to pass the time to AudioService.onNotificationDeleted
 * along with the CoService given at construction. registerDeleteReceiver must run on that service
 * before any delete broadcast can arrive. The registered flag turns repeat calls into no-ops.
 */
package com.norraVik.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.norraVik.core.CoService;

/**
 * 处理通知删除
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

    /**
     * Set only after registerReceiver returns without throwing, so a failed attempt can be retried
     * by a later call.
     */
    private boolean registered = false;
    private CoService coService = null;

    /**
     * 初始化
     */
    public NotificationDeleteReceiver(CoService coService) {
        this.coService = coService;
    }


    /**
     * 构建一个deleteIntent 提供给系统通知中心使用
     */
    public static PendingIntent createDeletePendingIntent(Context context, int requestCode, long msgTime) {
        Intent intent = new Intent("NOTIFICATION_DELETED");

        Bundle bundle = new Bundle();
        bundle.putLong("msgTime", msgTime);
        intent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT cancels an earlier pending intent with the same request code, so
        // only the latest msgTime stays live for that code.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 注册删除广播接收
     */
    public void registerDeleteReceiver() {
        if (registered) {
            return;
        }

        try {
            // From API 33 the receiver is registered as not exported, so outside apps cannot send
            // it this action.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) coService.registerReceiver(this, new IntentFilter("NOTIFICATION_DELETED"), Context.RECEIVER_NOT_EXPORTED); else coService.registerReceiver(this, new IntentFilter("NOTIFICATION_DELETED"));
            registered = true;
        } catch (Exception e) {
            // 注册失败时忽略
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            long msgTime = intent.getExtras().getLong("msgTime", 0);
            // getLong yields 0 when the extra is missing, so a missing time and any non-positive
            // time are both dropped here.
            if (msgTime <= 0) {
                return;
            }

            AudioService.onNotificationDeleted(msgTime, coService);
        }
    }
}
