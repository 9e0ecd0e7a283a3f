package com.zallarix.libaccsdk.auth;

import android.os.Bundle;

/** The CC app's answer to a sign-in request, as its intent's extras carry it: 0 for success, else a code and why. */
public class AuthResponse {
	public static final String KEY_ERR_CODE = "_cc_auth_errcode";
	public static final String KEY_ERR_STR = "_cc_auth_errstr";

	public int errCode;
	public String errStr;

	void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE, -1);
		errStr = bundle.getString(KEY_ERR_STR);
	}
}
