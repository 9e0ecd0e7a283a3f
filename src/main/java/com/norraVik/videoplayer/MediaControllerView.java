package com.norraVik.videoplayer;

import android.view.ViewGroup;
import android.widget.MediaController;

/** The controls over a video (WebViewWalkthroughVideoController): shown over the anchor, told the player and its state. */
public interface MediaControllerView {
	void setAnchorView(ViewGroup view);

	void setMediaPlayer(MediaController.MediaPlayerControl player);

	/** -1 failed, 0 idle, 1 loading, 2 prepared, 3 playing, 4 paused, 5 ended. */
	void changeState(int state);

	void showDefault();

	void show(int timeout);

	boolean isShowing();

	void hide();
}
