package com.norraVik.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.norraVik.misc.HeadSetPlugReceiver;
import com.norraVik.misc.Logger;

import java.io.IOException;

/**
 * Plays the app's short sounds (message tones, voice messages) in the main process, one at a
 * time on a single MediaPlayer created when first needed. In the background service it plays
 * the new-message alert: the device's notification tone (playSound) and a short vibration
 * (vibrate). Alerts closer together than MIN_ALERT_INTERVAL are not allowed (isAllowed), so a
 * burst of messages rings once. Given a context it watches the headset, and a tone playing when
 * the headset is pulled out stops rather than go on in the speaker.
 */
public class SoundPlayer implements HeadSetPlugReceiver.HeadSetStateListener {
	/** Least time between two alerts, in milliseconds. */
	public static final long MIN_ALERT_INTERVAL = 2000;
	/** The vibration of an alert: off/on times in milliseconds. */
	private static final long[] VIBRATE_PATTERN = {0, 200, 120, 200};

	/** When the last alert (tone or vibration) began. */
	private static long s_lastAlert = 0;

	private final Context m_context;
	private MediaPlayer m_player = null;

	public SoundPlayer() {
		this(null);
	}

	public SoundPlayer(Context context) {
		Context app = (context != null) ? context.getApplicationContext() : null;
		m_context = (app != null) ? app : context;
		if (m_context != null) {
			new HeadSetPlugReceiver(m_context, this).register();
		}
	}

	@Override
	public void onHeadSetStateChanged(Context context, int state) {
		if (state == 0) {
			stop();
		}
	}

	/** True when no alert has begun within MIN_ALERT_INTERVAL. */
	public static synchronized boolean isAllowed() {
		return System.currentTimeMillis() - s_lastAlert >= MIN_ALERT_INTERVAL;
	}

	private static synchronized void markAlert() {
		s_lastAlert = System.currentTimeMillis();
	}

	/** Plays the device's notification tone once; a tone still playing is stopped first. */
	public synchronized void playSound() {
		if (m_context == null) {
			Logger.warn("SoundPlayer, no context to play the tone");
			return;
		}
		Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if (tone == null) {
			Logger.warn("SoundPlayer, the device has no notification tone");
			return;
		}
		releasePlayer();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build());
			player.setDataSource(m_context, tone);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (SoundPlayer.this) {
						if (m_player == mp) {
							releasePlayer();
						}
					}
				}
			});
			player.prepare();
			player.start();
			m_player = player;
			markAlert();
		} catch (IOException | RuntimeException e) {
			Logger.warn("SoundPlayer, cannot play the notification tone: " + e);
			player.release();
		}
	}

	/** Vibrates the device briefly, when it has a vibrator. */
	@SuppressWarnings("deprecation")
	public void vibrate() {
		Vibrator vibrator = getVibrator();
		if (vibrator == null || !vibrator.hasVibrator()) {
			return;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, -1));
			} else {
				vibrator.vibrate(VIBRATE_PATTERN, -1);
			}
			markAlert();
		} catch (SecurityException e) {
			Logger.warn("SoundPlayer, vibration not permitted: " + e);
		}
	}

	/** Stops the tone and the vibration. */
	public synchronized void stop() {
		releasePlayer();
		Vibrator vibrator = getVibrator();
		if (vibrator != null) {
			try {
				vibrator.cancel();
			} catch (SecurityException e) {
				Logger.warn("SoundPlayer, vibration not permitted: " + e);
			}
		}
	}

	private void releasePlayer() {
		if (m_player == null) {
			return;
		}
		try {
			m_player.stop();
		} catch (IllegalStateException e) {
			// not started yet or already stopped
		}
		m_player.release();
		m_player = null;
	}

	private Vibrator getVibrator() {
		return (m_context == null) ? null : (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
