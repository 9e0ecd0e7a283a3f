package com.zallarix.audio.manager;

/** The engine's start with voice detection (vad 1 on) and the audio format: sample rate, channels, frame length in ms. */
public class EngineInitParams extends EngineInitParamsLite {
	private final int m_vad;
	private final int m_sampleRate;
	private final int m_channels;
	private final int m_frameMs;

	public EngineInitParams(EngineInitParamsLite base, int vad, int sampleRate, int channels, int frameMs) {
		super(base.getSoPath(), base.getUid(), base.getProductName(), base.getLogDir(), base.getNetType(),
				base.getEngineType(), base.getMode(), base.getPort());
		m_vad = vad;
		m_sampleRate = sampleRate;
		m_channels = channels;
		m_frameMs = frameMs;
	}

	public int getVad() {
		return m_vad;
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
