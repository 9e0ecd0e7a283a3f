package com.norraVik.widget;

/** Hears a tap on an item of a face panel, a tools pager or an emoticon grid. */
public interface FaceItemListener {
	void onFaceItemClick(BaseFaceItem item);
}
