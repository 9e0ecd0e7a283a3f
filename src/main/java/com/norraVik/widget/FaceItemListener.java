package com.norraVik.widget;

/** Hears a tap on an item of an input bar's panel. */
public interface FaceItemListener {
	void onFaceItemClick(BaseFaceItem item);
}
