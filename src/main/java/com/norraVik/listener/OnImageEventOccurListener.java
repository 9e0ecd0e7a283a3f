package com.norraVik.listener;

import android.view.View;

/** Hears the gestures on a zoomable picture (PhotoView): a tap, a double tap, a long press. */
public interface OnImageEventOccurListener {
	int EVENT_TAP = 0;
	int EVENT_DOUBLE_TAP = 1;
	int EVENT_LONG_PRESS = 2;

	void onImageEventOccur(View view, int event);
}
