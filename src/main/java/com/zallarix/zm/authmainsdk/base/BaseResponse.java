package com.zallarix.zm.authmainsdk.base;

import android.os.Bundle;

/** The answer to a request (BaseReq), handed back in the asking app's intent: 0 for success, else a code and why. */
public abstract class BaseResponse {
	public static final int ERR_OK = 0;

	public int errCode;
	public String errStr;

	public abstract int getType();

	public abstract boolean checkArgs();

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_zmapi_baseresp_errcode");
		errStr = bundle.getString("_zmapi_baseresp_errstr");
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt("_zmapi_command_type", getType());
		bundle.putInt("_zmapi_baseresp_errcode", errCode);
		bundle.putString("_zmapi_baseresp_errstr", errStr);
	}
}
