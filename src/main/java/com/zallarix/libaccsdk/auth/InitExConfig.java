package com.zallarix.libaccsdk.auth;

/** Hears the CC app's answer that AuthManager.handleIntent reads. */
public interface InitExConfig {
	void onResponse(AuthResponse response);
}
