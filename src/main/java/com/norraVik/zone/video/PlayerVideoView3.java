/*
 * Plays one video at a time on a SurfaceView that fills this frame, and exposes it through the
 * MediaPlayerControl calls. openVideo releases any earlier player, creates an AndroidMediaPlayer,
 * passes its prepared, completion and error events to whichever listeners the fields hold when
 * each event fires, and then prepares it asynchronously. The m_prepared flag gates the playback
 * calls, so start, pause and seek do nothing, and the position queries return 0, until the player
 * is prepared and again after stopPlayback.
 */
package com.norraVik.zone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.norraVik.misc.Logger;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A zone video's player: an IMediaPlayer (the ijkplayer stand-in) on a surface, opened and driven
 * by its controller (MediaControl), which hears when it is prepared, ends or fails; a
 * MediaPlayerControl too (BasePlayerMediaController1).
 */
public class PlayerVideoView3 extends FrameLayout implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
	private final SurfaceView m_surface;
	private IMediaPlayer m_player = null;
	private boolean m_prepared = false;
	/**
	 * The player's callbacks read these fields when each event fires, so a listener set after
	 * openVideo still receives it.
	 */
	private IMediaPlayer.OnPreparedListener m_onPrepared = null;
	private IMediaPlayer.OnCompletionListener m_onCompletion = null;
	private IMediaPlayer.OnErrorListener m_onError = null;

	public PlayerVideoView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_surface = new SurfaceView(context);
		addView(m_surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Lets surfaceCreated hand the holder to a player that was opened before the surface
		// existed.
		m_surface.getHolder().addCallback(this);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		m_onPrepared = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		m_onCompletion = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		m_onError = listener;
	}

	/** Opens the video at url (an address or a file); the prepared listener starts it. */
	public void openVideo(String url, boolean debug) {
		// Releases the previous player and clears m_prepared, so a new url never inherits the old
		// video's ready state.
		stopPlayback();
		final IMediaPlayer player = new AndroidMediaPlayer();
		m_player = player;
		player.setOnPreparedListener(mp -> {
			// This is set before the outside listener runs, so a listener that calls start()
			// reaches the player.
			m_prepared = true;
			if (m_onPrepared != null) {
				m_onPrepared.onPrepared(mp);
			}
		});
		player.setOnCompletionListener(mp -> {
			if (m_onCompletion != null) {
				m_onCompletion.onCompletion(mp);
			}
		});
		// With no error listener this returns true, treating the error as handled; otherwise it
		// returns the listener's answer.
		player.setOnErrorListener((mp, what, extra) -> m_onError == null || m_onError.onError(mp, what, extra));
		try {
			player.setDataSource(url);
			player.setDisplay(m_surface.getHolder());
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// The exception text is logged only when debug is set; the failure then goes to the
			// error listener as what 1, extra 0, as if the player had reported it.
			Logger.warn("PlayerVideoView3, " + url + (debug ? ": " + e : ""));
			if (m_onError != null) {
				m_onError.onError(player, 1, 0);
			}
		}
	}

	public void stopPlayback() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
		m_prepared = false;
	}

	public void resetPlayer() {
		stopPlayback();
	}

	@Override
	public void start() {
		if (m_prepared) {
			m_player.start();
		}
	}

	@Override
	public void pause() {
		if (m_prepared) {
			m_player.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (m_prepared) {
			m_player.seekTo(pos);
		}
	}

	@Override
	public int getDuration() {
		return m_prepared ? (int) m_player.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return m_prepared ? (int) m_player.getCurrentPosition() : 0;
	}

	@Override
	public boolean isPlaying() {
		return m_prepared && m_player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Reports full buffering once the player is prepared and none before; no real buffer level
		// is read.
		return m_prepared ? 100 : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (m_player != null) {
			m_player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
