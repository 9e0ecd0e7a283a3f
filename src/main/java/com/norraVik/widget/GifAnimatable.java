package com.norraVik.widget;

import android.graphics.Canvas;

/** An animation drawn by others (e.g. inside a text): its size, a frame on, drawn on a canvas. */
public interface GifAnimatable {
	void drawTo(Canvas canvas);

	void advanceFrame();

	int getGifWidth();

	int getGifHeight();
}
