package com.zallarix.audio.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What MyService tells the screens that registered with it about the voice engine: a channel's
 * state (0 joined, else the engine's error) and events (the channel closed), who speaks, and the
 * engine's other reports. A screen extends Stub and takes the calls it needs; the others do
 * nothing.
 */
public interface VoiceCallback extends IInterface {
	void onChannelEvent(int channelId, int channelType) throws RemoteException;

	void onChannelOption(int channelId, int optionsType, int options) throws RemoteException;

	void onChannelState(int channelId, int channelType) throws RemoteException;

	void onCommandResult(int states, int cmdId, int action, int errorCode, String response, String serial) throws RemoteException;

	void onMessage(String name) throws RemoteException;

	void onSpeakersEnergy(int channelId, int[] userIds, int[] energys, int totalEnergy) throws RemoteException;

	void onVolume(int channelId, int left, int right, float value) throws RemoteException;

	void onSpeakersLevel(int channelId, int[] userId, float[] channelCounts, int sampleRate) throws RemoteException;

	void onRecordData(byte[] bytes, int channelType) throws RemoteException;

	void onAudioData(int mode, byte[] bytes, int channelId, int channelType) throws RemoteException;

	void onError(int error, int channelId) throws RemoteException;

	void onVoiceData(int error, int mode, byte[] bytes, int channelId) throws RemoteException;

	void onStatus(int pattern) throws RemoteException;

	void onVoiceResult(int error, int channelId, int playChannelId, String url) throws RemoteException;

	/** A screen's side of the callback; each call does nothing unless overridden. */
	abstract class Stub extends Binder implements VoiceCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}

		public void onChannelEvent(int channelId, int channelType) {
		}

		public void onChannelOption(int channelId, int optionsType, int options) {
		}

		public void onChannelState(int channelId, int channelType) {
		}

		public void onCommandResult(int states, int cmdId, int action, int errorCode, String response, String serial) {
		}

		public void onMessage(String name) {
		}

		public void onSpeakersEnergy(int channelId, int[] userIds, int[] energys, int totalEnergy) {
		}

		public void onVolume(int channelId, int left, int right, float value) {
		}

		public void onSpeakersLevel(int channelId, int[] userId, float[] channelCounts, int sampleRate) {
		}

		public void onRecordData(byte[] bytes, int channelType) {
		}

		public void onAudioData(int mode, byte[] bytes, int channelId, int channelType) {
		}

		public void onError(int error, int channelId) {
		}

		public void onVoiceData(int error, int mode, byte[] bytes, int channelId) {
		}

		public void onStatus(int pattern) {
		}

		public void onVoiceResult(int error, int channelId, int playChannelId, String url) {
		}
	}
}
