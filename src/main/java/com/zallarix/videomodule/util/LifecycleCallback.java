package com.zallarix.videomodule.util;

/** What a video's player (PhotoModeImpl) tells the view it plays in. */
public interface LifecycleCallback {
	default void onReady() {
	}

	default void onDurationReady() {
	}

	default void onPlayed() {
	}

	default void onPaused() {
	}

	void onCompletion();

	void onError(int what, int extra);
}
