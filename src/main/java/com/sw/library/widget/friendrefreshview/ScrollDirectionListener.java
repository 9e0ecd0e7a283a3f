package com.sw.library.widget.friendrefreshview;

/** Hears which way a list scrolls: up shows earlier items, down later ones. */
public interface ScrollDirectionListener {
	void onScrollUp();

	void onScrollDown();
}
