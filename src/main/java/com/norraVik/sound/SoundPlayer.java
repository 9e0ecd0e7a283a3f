package com.norraVik.sound;

import android.media.MediaPlayer;

/**
 * Plays the app's short sounds (message tones, voice messages) in the main process, one at a
 * time on a single MediaPlayer created when first needed.
 */
public class SoundPlayer {
	private MediaPlayer m_player = null;
}
