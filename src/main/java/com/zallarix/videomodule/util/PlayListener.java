package com.zallarix.videomodule.util;

/** The player view's back button. */
public interface PlayListener {
	void onBackClick();
}
