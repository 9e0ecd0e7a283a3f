package com.zallarix.audio.listener;

/**
 * The engine's extended data: MyService takes it as onExData; the engine's answer to a format
 * conversion (onConvertDyaCallback) is that data.
 */
public interface VoiceEngineExListener {
	void onExData(int states, int cmdId, byte[] chunk, int action);

	default void onConvertDyaCallback(int param, int httpCode, byte[] data, int len) {
		onExData(param, httpCode, data, len);
	}
}
