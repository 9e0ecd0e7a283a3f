/*
 * Stand-in for ijkplayer's IMediaPlayer (the ijkplayer library is not served): the members the
 * program's video views and controllers use. AndroidMediaPlayer hands them on to Android's
 * MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	void setDataSource(String path) throws java.io.IOException;

	void setDisplay(SurfaceHolder holder);

	void prepareAsync();

	void start();

	void pause();

	void seekTo(long msec);

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	void release();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);
}
