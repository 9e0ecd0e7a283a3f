package com.norraVik.audio;

import android.media.MediaPlayer;

import com.norraVik.misc.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays voice clips for the screens, one player per owner (a screen's hash code): a new clip of
 * the same owner stops the one before, and a screen that goes releases what it owns.
 */
public class AudioService {
	private final Map<Integer, MediaPlayer> m_players = new HashMap<Integer, MediaPlayer>();

	/** Plays the clip at path for owner; onEnd runs when it ends or cannot play. */
	public synchronized void play(int owner, String path, final Runnable onEnd) {
		releaseByOwner(owner);
		MediaPlayer player = new MediaPlayer();
		m_players.put(owner, player);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onEnd.run();
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			Logger.warn("AudioService, cannot play " + path + ": " + e);
			releaseByOwner(owner);
			onEnd.run();
		}
	}

	/** Stops and frees the owner's player, if any. */
	public synchronized void releaseByOwner(int owner) {
		MediaPlayer player = m_players.remove(owner);
		if (player != null) {
			player.release();
		}
	}
}
