package com.zallarix.libaccsdk.auth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class CcAuth {
	/** The answer to an authorization: its data ({"result", "code"}) as the CC app sent it (null when unreadable). */
	public static class AuthResult extends AuthResponse {
		public static final String KEY_DATA = "_cc_auth_data";

		public JSONObject data;

		@Override
		void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			try {
				data = new JSONObject(bundle.getString(KEY_DATA, ""));
			} catch (JSONException e) {
				data = null;
			}
		}
	}
}
