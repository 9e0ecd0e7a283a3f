package com.zallarix.pushservice.sdk;

/**
 * How the notice of a common push message is shown; PushEventHandler.onReceiveCommonMessageEvent
 * gives it, the application's handler may change it.
 */
public class NotificationSettings {
    /** The notice's small icon. */
    public int smallIcon = android.R.drawable.stat_notify_chat;
}
