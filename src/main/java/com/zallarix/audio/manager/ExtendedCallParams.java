package com.zallarix.audio.manager;

/** A call with its own audio format: bit rate, sample rate, channels and frame length in ms. */
public class ExtendedCallParams extends CallStartParams {
	private final int m_bitrate;
	private final int m_sampleRate;
	private final int m_channels;
	private final int m_frameMs;

	public ExtendedCallParams(int callId, int roomId, String roomName, String userName, String ips, int port,
			int bitrate, int sampleRate, int channels, int frameMs) {
		super(callId, roomId, roomName, userName, ips, port);
		m_bitrate = bitrate;
		m_sampleRate = sampleRate;
		m_channels = channels;
		m_frameMs = frameMs;
	}

	public int getBitrate() {
		return m_bitrate;
	}

	public int getSampleRate() {
		return m_sampleRate;
	}

	public int getChannels() {
		return m_channels;
	}

	public int getFrameMs() {
		return m_frameMs;
	}
}
