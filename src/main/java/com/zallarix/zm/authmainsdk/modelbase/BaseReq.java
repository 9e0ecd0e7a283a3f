package com.zallarix.zm.authmainsdk.modelbase;

import android.os.Bundle;

/**
 * A request another app (a game using this SDK) hands over in its intent's extras: its type
 * travels as KEY_TYPE, the rest as each request's own keys (toBundle, fromBundle).
 */
public abstract class BaseReq {
	public static final String KEY_TYPE = "_zmapi_command_type";

	public abstract int getType();

	public abstract boolean checkArgs();

	public void fromBundle(Bundle bundle) {
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
	}
}
