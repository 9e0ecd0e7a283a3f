package com.zallarix.libaccsdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The CC sign-in SDK's side in this app: reads the answer the CC app sent back in an intent. */
public class AuthManager {
	private static AuthManager s_instance = null;

	public static synchronized AuthManager getInstance(Context context) {
		if (s_instance == null) {
			s_instance = new AuthManager();
		}
		return s_instance;
	}

	/** Hands config the answer of the intent: an AuthResult when it carries data, else the bare answer. */
	public void handleIntent(Intent intent, InitExConfig config) {
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		AuthResponse response = extras.containsKey(CcAuth.AuthResult.KEY_DATA) ? new CcAuth.AuthResult() : new AuthResponse();
		response.fromBundle(extras);
		config.onResponse(response);
	}
}
