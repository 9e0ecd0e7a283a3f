package com.zallarix.record.util;

import android.media.MediaFormat;

/** The format an encoder gives its frames in (its MediaFormat), for the muxer's track. */
public class EncoderFormat {
	private final MediaFormat m_format;

	private EncoderFormat(MediaFormat format) {
		m_format = format;
	}

	/** An audio format (mime "audio/...", sample rate, channels) or a video one (mime, width, height). */
	public static EncoderFormat create(String mime, int a, int b) {
		return new EncoderFormat(mime.startsWith("audio/") ? MediaFormat.createAudioFormat(mime, a, b)
				: MediaFormat.createVideoFormat(mime, a, b));
	}

	public void setParam(String key, int value) {
		m_format.setInteger(key, value);
	}

	public MediaFormat getFormat() {
		return m_format;
	}
}
