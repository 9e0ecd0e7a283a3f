// Stand-in for Firebase Cloud Messaging (not served): the service base whose onMessageReceived
// the push module's service overrides. Google Play services call it with each data message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
