/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (the ijkplayer library is not served): IMediaPlayer
 * handed on to Android's MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AndroidMediaPlayer implements IMediaPlayer {
	private final MediaPlayer m_player = new MediaPlayer();

	@Override
	public void setDataSource(String path) throws IOException {
		m_player.setDataSource(path);
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		m_player.setDisplay(holder);
	}

	@Override
	public void prepareAsync() {
		m_player.prepareAsync();
	}

	@Override
	public void start() {
		m_player.start();
	}

	@Override
	public void pause() {
		m_player.pause();
	}

	@Override
	public void seekTo(long msec) {
		m_player.seekTo((int) msec);
	}

	@Override
	public boolean isPlaying() {
		return m_player.isPlaying();
	}

	@Override
	public long getCurrentPosition() {
		return m_player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return m_player.getDuration();
	}

	@Override
	public void release() {
		m_player.release();
	}

	@Override
	public void setOnPreparedListener(final OnPreparedListener listener) {
		m_player.setOnPreparedListener(mp -> listener.onPrepared(this));
	}

	@Override
	public void setOnCompletionListener(final OnCompletionListener listener) {
		m_player.setOnCompletionListener(mp -> listener.onCompletion(this));
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		m_player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
	}

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		m_player.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
	}
}
