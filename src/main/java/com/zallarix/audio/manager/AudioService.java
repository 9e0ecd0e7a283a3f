/*
 * Declares the audio service's calls as a binder interface: engine setup and teardown, calls and
 * channels, volumes, wav and voice playback, recording, upload and download, and the extended
 * audio calls, each throwing RemoteException as binder methods do. Callers turn a bound IBinder
 * into this interface through Stub.asInterface. Stub implements none of the calls itself; a
 * concrete subclass supplies them all, while Stub only registers itself under its descriptor and
 * serves as its own binder.
 */
package com.zallarix.audio.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The audio service's interface (MyService's binder): the voice engine's calls, the voice
 * callbacks' registration, recording and playing. The screens' process binds MyService and takes
 * the interface with Stub.asInterface; the service runs in the same process, so the binder is the
 * local Stub itself.
 */
public interface AudioService extends IInterface {
	int setCtrlParam(int key, String value) throws RemoteException;
	String getCtrlParam(int key, String value) throws RemoteException;
	/**
	 * Callbacks are added and removed in pairs; through the local Stub they pass as plain object
	 * references.
	 */
	void registerVoiceCallback(VoiceCallback cb) throws RemoteException;
	void unregisterVoiceCallback(VoiceCallback cb) throws RemoteException;
	/**
	 * Overloaded by parameter type, so the compiler picks which init runs from the argument's
	 * declared class; startCall works the same way.
	 */
	int init(EngineInitParams params) throws RemoteException;
	int init(EngineInitParamsLite params) throws RemoteException;
	int startCall(CallStartParams params) throws RemoteException;
	int startCall(ExtendedCallParams params) throws RemoteException;
	int pauseCall() throws RemoteException;
	int resumeCall() throws RemoteException;
	int stopCall(int i) throws RemoteException;
	int release() throws RemoteException;
	int enableMic(boolean enabled, int channelId) throws RemoteException;
	int enablePlay(boolean enabled, int channelId, int mode) throws RemoteException;
	int adjustPlayerVol(float volume, int channelId, int mode) throws RemoteException;
	int adjustMicVol(float volume, int channelId) throws RemoteException;
	float getMicVolLevel(int channelId) throws RemoteException;
	String querySpeakers(int id) throws RemoteException;
	int playWav(String path, float volume, int mode) throws RemoteException;
	int pauseWav(boolean pause) throws RemoteException;
	int stopWav() throws RemoteException;
	int startRecordData(float volume) throws RemoteException;
	int stopRecordData() throws RemoteException;
	int startRecordCall(int id, String path, int mode, int duration) throws RemoteException;
	int stopRecordCall(int id) throws RemoteException;
	int printLog(String log) throws RemoteException;
	int startRecordVoice(String name, String relateId, String echo, int appId, int channelType) throws RemoteException;
	int adjustRecordVoicePos(int pos) throws RemoteException;
	int getRecordVoicePos() throws RemoteException;
	int adjustRecordVoiceMode(int appId, int pattern) throws RemoteException;
	int pauseRecordVoice(int appId) throws RemoteException;
	int stopRecordVoice() throws RemoteException;
	int playVoice(String url, String relateId, int appId, int pattern) throws RemoteException;
	int pausePlayVoice(int appId) throws RemoteException;
	int adjustPlayVoicePos(int pos) throws RemoteException;
	int getPlayVoicePos() throws RemoteException;
	int adjustPlayVolume(float left, float right) throws RemoteException;
	int adjustSoundEffect(int effect) throws RemoteException;
	int stopPlayVoice() throws RemoteException;
	int mixVoice(String url, String relateId, int appId, int pattern, String language) throws RemoteException;
	int uploadVoice(int pattern, String url, int voiceHandle, String relateId, String echo) throws RemoteException;
	int downloadVoice(int pattern, int voiceHandle, String echo) throws RemoteException;
	/**
	 * A second register and unregister pair, separate from registerVoiceCallback, that takes
	 * VoiceExCallback objects.
	 */
	void registerVoiceExCallback(VoiceExCallback cb) throws RemoteException;
	void unregisterVoiceExCallback(VoiceExCallback cb) throws RemoteException;
	int initEx(int appId, String localeUrl, String remoteUrl, String audioUrl, String token, int pattern, int rate) throws RemoteException;
	int releaseEx() throws RemoteException;
	int setAudioMix(int flags, int optionsType, int options, String audioId) throws RemoteException;
	int getAudioMixState(int aflags) throws RemoteException;
	int recordAudio(int states, int flags) throws RemoteException;
	int isAudioRecording() throws RemoteException;
	String stopRecordAudio() throws RemoteException;
	int playAudio(String audioId, int op, String playListName) throws RemoteException;
	int pausePlayAudio(String playListName, boolean bPause) throws RemoteException;
	int stopPlayAudio(String playListName) throws RemoteException;
	int isAudioPlaying(String playListName) throws RemoteException;
	int audioDuration(String audioId) throws RemoteException;
	int getAudioPlayPos(String audioId) throws RemoteException;
	int setAudioPlayPos(String audioId, int milliSecond) throws RemoteException;
	float playAudioVolume(String audioId, int type) throws RemoteException;
	float recordAudioVolume(int type) throws RemoteException;
	int recordAndPlay() throws RemoteException;
	int stopRecordPlay() throws RemoteException;
	int isAudioRecordAndPlaying() throws RemoteException;
	int playAudioFromFile(String audioId, int type) throws RemoteException;
	int uploadAudio(int pattern, String url, int voiceHandle, String relateId, String echo) throws RemoteException;
	int downloadAudio(int pattern, int voiceHandle, String echo) throws RemoteException;
	int adjustAudioRecordVol(float value) throws RemoteException;
	int adjustAudioPlayVol(float value) throws RemoteException;
	/**
	 * Stub is abstract and defines none of these calls, so any call added to this interface must
	 * also be implemented by every Stub subclass.
	 */
	int convertDyaFormat(String name, int pattern, String format, int field, int delay) throws RemoteException;

	/** MyService's side of the binder. */
	abstract class Stub extends Binder implements AudioService {
		/**
		 * attachInterface stores the Stub under this string, and queryLocalInterface looks it up
		 * by the same string; a binder registered under any other descriptor makes asInterface
		 * return null.
		 */
		private static final String DESCRIPTOR = "com.zallarix.audio.manager.AudioService";

		public Stub() {
			// Without this registration, queryLocalInterface on the Stub would return null and
			// asInterface would give callers nothing.
			attachInterface(this, DESCRIPTOR);
		}

		/** The service's interface of a binder MyService gave, or null for none. */
		public static AudioService asInterface(IBinder binder) {
			// No proxy is built here: the result is the Stub only when the binder is a local one
			// registered with DESCRIPTOR, and a binder from another process yields null.
			return binder == null ? null : (AudioService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is both the interface and the binder, so asInterface(stub.asBinder())
			// returns the same object.
			return this;
		}
	}
}
