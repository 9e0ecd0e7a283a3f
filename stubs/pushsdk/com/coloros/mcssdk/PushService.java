// Stand-in for the OPPO (ColorOS) push SDK (not served): the service base whose processMessage
// callbacks the push module's service overrides. The vendor's system service calls them.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void processMessage(Context context, CommandMessage message) {
	}

	public void processMessage(Context context, AppMessage message) {
	}

	public void processMessage(Context context, SptDataMessage message) {
	}
}
