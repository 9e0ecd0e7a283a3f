package com.norraVik.audio;

/** A voice clip waiting to be played after the one playing (the player's queue in MainApp): its key, and whether it was played. */
public class AudioQueueItem {
	private final String m_audioKey;
	private boolean m_played = false;

	public AudioQueueItem(String audioKey) {
		m_audioKey = audioKey;
	}

	public String getAudioKey() {
		return m_audioKey;
	}

	public void setPlayed() {
		m_played = true;
	}
}
