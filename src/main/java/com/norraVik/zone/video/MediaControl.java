package com.norraVik.zone.video;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

/** A zone video's controller over its player (PlayerVideoView3), shown over the anchor. */
public interface MediaControl {
	/** How far the video is loaded: not yet, loading, loaded, failed, or its file is gone. */
	enum DataState {
		NOLOAD, PREPARING, PREPARED, ERROR, DELETED
	}

	/** What the user asked of it: stopped, playing, or played to its end. */
	enum PlayState {
		STOP, PLAY, COMPLETION
	}

	void setMediaPlayer(PlayerVideoView3 player);

	void setAnchorView(ViewGroup anchor);

	void release();

	boolean handleTouch(MotionEvent event);

	default boolean handleMotion(MotionEvent event) {
		return handleTouch(event);
	}

	default boolean handleTouchEvent(MotionEvent event) {
		return handleTouch(event);
	}

	boolean handleKeyEvent(KeyEvent event);

	boolean handleKeyDown(int keyCode, KeyEvent event);
}
