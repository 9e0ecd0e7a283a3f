// Stand-in for the Vivo push SDK (not served): the receiver base with the callbacks the push
// module's receiver overrides. The vendor's system service calls them.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

	public abstract void onReceiveRegId(Context context, String regId);
}
