package com.norraVik.push;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.StartActivity;

/**
 * A tapped push carries the same extras as the program's own notifications (NotifyChat,
 * NotifyRTV, NotifyRemindDetail, ...); the start screen routes them. Extras with none of those
 * keys are not dispatched.
 */
public class PushDispatcher {
	private static final String[] KEYS = {"NotifyChat", "NotifyRTV", "NotifyRemindDetail", "download_success",
			"download_fail", "upload_fail", "NotifyDownloadUpdate"};

	public static boolean dispatch(BaseActivity act, Bundle extras) {
		for (String key : KEYS) {
			if (extras.getBoolean(key, false)) {
				Intent intent = new Intent(act, StartActivity.class);
				intent.putExtras(extras);
				act.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}
