package com.zallarix.audio.audioclient;

/**
 * What the voice engine reports (AudioClient's fromJni calls) and what MyService passes on to its
 * callbacks. The engine's answer to a call start (onAuthResult: 0 in the channel) is the
 * channel's state, its release the channel's event (closed), its speaking levels the speakers'
 * levels; its other reports are not passed on.
 */
public interface VoiceEngineListener {
	void onChannelEvent(int channelId, int channelType);

	void onChannelOption(int channelId, int optionsType, int options);

	void onChannelState(int channelId, int channelType);

	void onCommandResult(int states, int cmdId, int action, int errorCode, String response, String serial);

	void onMessage(String name);

	void onSpeakersEnergy(int channelId, int[] userIds, int[] energys, int totalEnergy);

	void onVolume(int channelId, int left, int right, float value);

	void onSpeakersLevel(int channelId, int[] userId, float[] channelCounts, int sampleRate);

	void onRecordData(byte[] bytes, int channelType);

	void onAudioData(int mode, byte[] bytes, int channelId, int channelType);

	void onError(int error, int channelId);

	void onVoiceData(int error, int mode, byte[] bytes, int channelId);

	void onStatus(int pattern);

	void onVoiceResult(int error, int channelId, int playChannelId, String url);

	default void onAuthResult(int paramCtx, int authRes) {
		onChannelState(paramCtx, authRes);
	}

	default void onEngineReleased(int paramCtx, int productId) {
		onChannelEvent(paramCtx, productId);
	}

	default void onSpeakingLevelStatus(int label, int[] uids, float[] levels, int size) {
		onSpeakersLevel(label, uids, levels, size);
	}

	default void onHeartbeat(int paramCtx, int clientErrorCode, int roomMic) {
	}

	default void onPackStatistics(int sendpack, int sendfailed, int recvpack, int lost, String neweqmust, String allneweqmust) {
	}

	default void onWavePlayEnd(String player) {
	}

	default void onRecordCall(int fromuid, byte[] data, int len, int codecType) {
	}

	default void onNetworkTraffic(int dummy, int[] roomIds, int[] flows, int size) {
	}

	default void onOppNetMonitor(int appId, int rate, int roomId, float level) {
	}

	default void onAudioPacketRxStatus(int status, int time) {
	}

	default void onUserData(int tag, int type, byte[] data, int len) {
	}

	default void onVoiceRecordStatus(int tag) {
	}

	default void onRequestStatus(int tag, int httpCode, int param, String respData) {
	}
}
