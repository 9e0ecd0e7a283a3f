/*
 * Plays one video at a time through a fresh AndroidMediaPlayer, drawn on a child SurfaceView that
 * fills this layout. setVideoPath prepares the player asynchronously and starts it once prepared.
 * Each change passes through setState, which stores the number and forwards it to the attached
 * controller. The control methods the controller calls check that number, so the player is only
 * started, paused or sought once prepared.
 */
package com.norraVik.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.norraVik.misc.Logger;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video (a live stream or a file) played by an IMediaPlayer on its surface, with a controller
 * over it that hears each state (MediaControllerView) and shows on a tap.
 */
public class WebViewLiveVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
	private final SurfaceView m_surface;
	private IMediaPlayer m_player = null;
	private MediaControllerView m_controller = null;
	private IMediaPlayer.OnInfoListener m_infoListener = null;
	private String m_path = null;
	private int m_state = 0;

	public WebViewLiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_surface = new SurfaceView(context);
		addView(m_surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_surface.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// A surface created after the player exists, or created again, is handed to that
				// player so it keeps drawing.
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
		});
	}

	/** The controller shows over this view's parent. */
	public void setMediaController(MediaControllerView controller) {
		m_controller = controller;
		controller.setMediaPlayer(this);
		// The parent is read now, so the view must already sit in its layout when the controller
		// is set.
		controller.setAnchorView((android.view.ViewGroup) getParent());
		// The controller hears the current state at once, since it missed every earlier change.
		controller.changeState(m_state);
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		m_infoListener = listener;
	}

	/** Plays the video at path from its start (again after a failure). */
	public void setVideoPath(String path) {
		// Releasing first drops any earlier player and sets the state to 0, so only one player
		// exists at a time.
		release();
		m_path = path;
		m_player = new AndroidMediaPlayer();
		m_player.setOnPreparedListener(mp -> {
			setState(2);
			start();
		});
		m_player.setOnCompletionListener(mp -> setState(5));
		m_player.setOnErrorListener((mp, what, extra) -> {
			setState(-1);
			// Returning true marks the error as handled, so the player does not also report
			// completion.
			return true;
		});
		// Info events go to whichever listener is set when they arrive; without one they count as
		// unhandled.
		m_player.setOnInfoListener((mp, what, extra) -> m_infoListener != null && m_infoListener.onInfo(mp, what, extra));
		try {
			m_player.setDataSource(path);
			m_player.setDisplay(m_surface.getHolder());
			m_player.prepareAsync();
			// State 1 is set only after prepareAsync returns, so a failing data source goes
			// straight to -1.
			setState(1);
		} catch (IOException | IllegalStateException e) {
			Logger.error("WebViewLiveVideoView, " + path + ": " + e);
			setState(-1);
		}
	}

	public String getVideoPath() {
		return m_path;
	}

	/** The player's state (MediaControllerView's numbers). */
	public int getState() {
		return m_state;
	}

	private void setState(int state) {
		m_state = state;
		if (m_controller != null) {
			m_controller.changeState(state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && m_controller != null) {
			if (m_controller.isShowing()) {
				m_controller.hide();
			} else {
				m_controller.showDefault();
			}
		}
		// Every touch is consumed so the view keeps receiving the gesture through ACTION_UP.
		return true;
	}

	public void release() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
		setState(0);
	}

	@Override
	public void start() {
		// States 2 to 5 cover prepared, playing, paused and completed, so a finished video can be
		// started again.
		if (m_player != null && m_state >= 2) {
			m_player.start();
			setState(3);
		}
	}

	@Override
	public void pause() {
		if (m_player != null && m_state == 3) {
			m_player.pause();
			setState(4);
		}
	}

	@Override
	public int getDuration() {
		return m_player != null && m_state >= 2 ? (int) m_player.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return m_player != null && m_state >= 2 ? (int) m_player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (m_player != null && m_state >= 2) {
			m_player.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return m_player != null && m_state == 3;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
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
}
