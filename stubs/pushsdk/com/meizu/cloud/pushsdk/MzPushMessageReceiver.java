// Stand-in for the Meizu (Flyme) push SDK (not served): the receiver base with the callbacks the
// push module's receiver overrides. onReceive hands the vendor's intent to onHandleIntent; the
// vendor's system service does the rest, so here the callbacks do nothing.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		onHandleIntent(context, intent);
	}

	public void onHandleIntent(Context context, Intent intent) {
	}

	@Deprecated
	public void onRegister(Context context, String pushId) {
	}

	public void onMessage(Context context, String message) {
	}

	public void onMessage(Context context, Intent intent) {
	}

	@Deprecated
	public void onUnRegister(Context context, boolean success) {
	}

	public void onPushStatus(Context context, PushSwitchStatus status) {
	}

	public void onRegisterStatus(Context context, RegisterStatus status) {
	}

	public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
	}

	public void onSubTagsStatus(Context context, SubTagsStatus status) {
	}

	public void onSubAliasStatus(Context context, SubAliasStatus status) {
	}

	public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
	}

	public void onNotificationArrived(Context context, String title, String content, String selfDefined) {
	}

	public void onNotificationClicked(Context context, String title, String content, String selfDefined) {
	}

	public void onNotificationDeleted(Context context, String title, String content, String selfDefined) {
	}

	public void onNotifyMessageArrived(Context context, String message) {
	}
}
