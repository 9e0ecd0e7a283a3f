package com.norraVik.widget;

/** Hears a CCResizeLayout's size changes: whether the keyboard is up, and by how much it shrank. */
public interface CCResizeLayoutCallBack {
	void onResize(boolean keyboardShown, int deltaY);
}
