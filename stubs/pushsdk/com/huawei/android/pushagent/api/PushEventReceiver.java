// Stand-in for the Huawei push SDK (not served): the receiver base with the callbacks the push
// module's receiver overrides. onReceive hands the vendor's intent to a(); the vendor's system
// service does the rest, so here the callbacks do nothing.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

import java.io.UnsupportedEncodingException;

public abstract class PushEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			a(context, intent);
		} catch (UnsupportedEncodingException e) {
			// a message the vendor could not decode is dropped
		}
	}

	protected void a(Context context, Intent intent) throws UnsupportedEncodingException {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public void onToken(Context context, String token) {
	}

	public boolean onPushMsg(Context context, byte[] data, Bundle extras) {
		return false;
	}

	public void onPushMsg(Context context, byte[] data, String token) {
	}

	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}
