/*
 * Each call returns a new AuthApi bound to the given context.
 */
package com.zallarix.zm.authmainsdk.openapi;

import android.content.Context;

public class AuthApiFactory {
	public static AuthApi createApi(Context context) {
		return new AuthApi(context);
	}
}
