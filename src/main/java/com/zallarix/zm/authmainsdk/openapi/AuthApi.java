package com.zallarix.zm.authmainsdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.zm.authmainsdk.base.BaseResponse;
import com.zallarix.zm.authmainsdk.modelbase.BaseInfo;
import com.zallarix.zm.authmainsdk.modelbase.BaseReq;
import com.zallarix.zm.authmainsdk.modelmsg.SendAuth;
import com.norraVik.misc.Logger;

/**
 * This app's side of the SDK: reads the request another app put in its intent and hands the
 * answer back to that app (its launch screen, with the answer's extras).
 */
public class AuthApi {
	private Context m_context;

	AuthApi(Context context) {
		m_context = context;
	}

	/** Hands the intent's request to handler; false when the intent holds none this SDK knows. */
	public boolean handleIntent(Intent intent, AuthEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (m_context == null || extras == null || extras.getInt(BaseReq.KEY_TYPE) != 1) {
			Logger.warn("AuthApi, no auth request in " + intent);
			return false;
		}
		handler.onReq(new SendAuth.Req(extras), BaseInfo.fromBundle(extras));
		return true;
	}

	/** Starts the app of packageName with resp; false when that app cannot be started. */
	public boolean sendResp(String packageName, BaseResponse resp) {
		Intent intent = packageName == null ? null : m_context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			Logger.error("AuthApi, cannot answer " + packageName);
			return false;
		}
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		m_context.startActivity(intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	public void detach() {
		m_context = null;
	}
}
