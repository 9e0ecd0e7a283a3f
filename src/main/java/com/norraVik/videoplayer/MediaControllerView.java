package com.norraVik.videoplayer;

import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * The controls over a video view (WebViewLiveVideoView): shown over the anchor for a time (0: until
 * hidden) and told the player's state (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed).
 */
public interface MediaControllerView {
	void setAnchorView(ViewGroup anchor);

	void setMediaPlayer(MediaController.MediaPlayerControl player);

	void showDefault();

	void show(int timeout);

	boolean isShowing();

	void hide();

	void changeState(int state);

	void setEnabled(boolean enabled);
}
