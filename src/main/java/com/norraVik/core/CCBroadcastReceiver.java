/*
 * Starts CoService for every broadcast it receives, without looking at the intent's action or
 * extras.
 */
package com.norraVik.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CCBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到广播时启动CoService
		context.startService(new Intent(context, CoService.class));
	}
}
