package com.zallarix.videomodule.mode;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norraVik.misc.Logger;
import com.zallarix.videomodule.util.LifecycleCallback;

import java.io.IOException;

/**
 * Plays a video file (one just recorded, or the one a player view is given) on a surface in the
 * container through Android's MediaPlayer; the callback hears when it is ready, plays, pauses,
 * ends or fails.
 */
public class PhotoModeImpl implements SurfaceHolder.Callback {
	private final SurfaceView m_surface;
	private final LifecycleCallback m_callback;
	private MediaPlayer m_player = null;
	private boolean m_prepared = false;
	private String m_path = null;

	public PhotoModeImpl(Context context, RelativeLayout container, LifecycleCallback callback) {
		m_callback = callback;
		m_surface = new SurfaceView(context);
		container.addView(m_surface, new RelativeLayout.LayoutParams(-1, -1));
		m_surface.getHolder().addCallback(this);
	}

	public void setViewVisibility(int visibility) {
		m_surface.setVisibility(visibility);
	}

	public void setVideoPath(String path) {
		stop();
		m_path = path;
	}

	public void start() {
		play(0);
	}

	/** Plays from position (ms), opening the file first when it is not yet. */
	public void play(final int position) {
		if (m_prepared) {
			m_player.seekTo(position);
			m_player.start();
			m_callback.onPlayed();
			return;
		}
		stop();
		m_player = new MediaPlayer();
		m_player.setOnPreparedListener(mp -> {
			m_prepared = true;
			m_callback.onReady();
			m_callback.onDurationReady();
			play(position);
		});
		m_player.setOnCompletionListener(mp -> m_callback.onCompletion());
		m_player.setOnErrorListener((mp, what, extra) -> {
			m_callback.onError(what, extra);
			return true;
		});
		try {
			m_player.setDataSource(m_path);
			m_player.setDisplay(m_surface.getHolder());
			m_player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Logger.warn("PhotoModeImpl, " + m_path + " does not play: " + e);
			m_callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void replay(int position) {
		play(position);
	}

	/** Goes on where it was paused; from the start when it never played. */
	public void resume() {
		play(getCurrentPosition());
	}

	public void pause() {
		if (isPlaying()) {
			m_player.pause();
			m_callback.onPaused();
		}
	}

	public boolean isPlaying() {
		return m_prepared && m_player.isPlaying();
	}

	public int getCurrentPosition() {
		return m_prepared ? m_player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return m_prepared ? m_player.getDuration() : 0;
	}

	public void stop() {
		if (m_player != null) {
			m_player.release();
			m_player = null;
		}
		m_prepared = false;
	}

	public void release() {
		stop();
		((ViewGroup) m_surface.getParent()).removeView(m_surface);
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
