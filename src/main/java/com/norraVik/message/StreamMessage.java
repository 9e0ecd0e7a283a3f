package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 20: the audio stream voice messages play on (an android.media.AudioManager STREAM_
 * value: the loudspeaker's music stream or the earpiece's voice-call stream). Sub-type 0 sets
 * it, 1 puts the default back.
 */
public class StreamMessage extends BaseMessage {
	public static final int TYPE = 20;

	private StreamMessage(Bundle data) {
		super(TYPE, data);
	}

	public static StreamMessage create(int subType) {
		StreamMessage msg = new StreamMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static StreamMessage parse(Bundle data) {
		return new StreamMessage(data);
	}

	public void setStreamType(int streamType) {
		m_data.putInt("streamType", streamType);
	}

	public int getStreamType() {
		return m_data.getInt("streamType");
	}
}
