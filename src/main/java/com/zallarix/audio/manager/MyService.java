/*
 * Runs an Android bound service that holds a single AudioClient and exposes it to other processes
 * through an AudioService.Stub, where nearly every remote method forwards its arguments to the
 * client and returns its result unchanged. Most stub methods call ensureClient first, so the
 * client and its two listeners are created lazily on the first call that needs them. Release sets
 * the shared audioClient field back to null, so the next such call builds a fresh client. Engine
 * events from the client's listeners are fanned out to the remote callbacks that clients register
 * in two RemoteCallbackLists. Each list has its own lock, so only one broadcast runs on it at a
 * time.
 */
package com.zallarix.audio.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zallarix.audio.audioclient.AudioClient;
import com.zallarix.audio.audioclient.VoiceEngineListener;
import com.zallarix.audio.listener.VoiceEngineExListener;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MyService extends Service {

	/**
	 * Shared log tag for every Log call in the service and in its stub and listener classes.
	 */
	private final String tag = "ALLTAG";

	// 语音回调实例列表
	private RemoteCallbackList<VoiceCallback> voiceCallbacks = new RemoteCallbackList<VoiceCallback>();
	/**
	 * Created once by createClient and kept across client re-creation. It serializes the
	 * voice-event broadcasts, because a RemoteCallbackList allows only one
	 * beginBroadcast/finishBroadcast pair to be active at a time.
	 */
	private Lock voiceLock = null;

	// 扩展语音回调实例列表
	private RemoteCallbackList<VoiceExCallback> exCallbacks = new RemoteCallbackList<VoiceExCallback>();
	/**
	 * Same role as voiceLock, but for broadcasts on exCallbacks, so extended events never wait on
	 * voice events or the other way round.
	 */
	private Lock exLock = null;

	/**
	 * Null until ensureClient first runs, and set back to null by the stub's release and by
	 * onDestroy. Binder threads read and write it, and a null value is what triggers re-creation.
	 */
	private AudioClient audioClient = null;

	/**
	 * The system instantiates the service through this public no-argument constructor. No set-up
	 * is done here, because the client is built on demand.
	 */
	public MyService() {

	}

	@Override
	public void onCreate() {
		Log.e(tag, "MyService onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(tag, "MyService onStartCommand");
		// A started command does not create the client, and START_NOT_STICKY means the system does
		// not restart the service on its own after killing it.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e(tag, "MyService onDestroy");
		super.onDestroy();
		// Stops the call with argument 0 before releasing, then clears the field. A later bind
		// would then start with a new client.
		if (audioClient != null) {
			audioClient.stopCall(0);
			audioClient.release();
			audioClient = null;
		}
	}

	/**
	 * Holds the service's monitor, the same one the stub's release block uses, so creating and
	 * releasing the client on two binder threads cannot run at the same time. Repeated calls are
	 * cheap once the field is set.
	 */
	private synchronized void ensureClient() {
		if (audioClient == null) {
			createClient();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new stub instance. All of these stubs share the service's single
		// audioClient field and callback lists.
		return new AudioService.Stub() {
			@Override
			public int setCtrlParam(int key, String value) throws RemoteException {
				// Typical forwarding shape: make sure a client exists, then return whatever the
				// client returns for the same arguments.
				ensureClient();
				return audioClient.setCtrlParam(key,value);
			}

			@Override
			public String getCtrlParam(int key, String value) throws RemoteException {
				ensureClient();
				return audioClient.getCtrlParam(key,value);
			}
			@Override
			public void registerVoiceCallback(VoiceCallback cb) throws RemoteException {
				// A null callback is ignored silently. RemoteCallbackList registers by the
				// callback's binder, so repeating the registration of the same callback does not
				// add it twice.
				if (cb != null && voiceCallbacks != null) {
					voiceCallbacks.register(cb);
				}
			}

			@Override
			public void unregisterVoiceCallback(VoiceCallback cb) throws RemoteException {
				// Unregistering a callback that was never registered has no effect on the list.
				if (cb != null && voiceCallbacks != null) {
					voiceCallbacks.unregister(cb);
				}
			}

			@Override
			public int init(EngineInitParams params) throws RemoteException {
				// The two init overloads differ only in the parameter type. Both create the client
				// first if needed.
				ensureClient();
				return audioClient.init(params);
			}

			@Override
			public int init(EngineInitParamsLite params) throws RemoteException {
				ensureClient();
				return audioClient.init(params);
			}

			@Override
			public int startCall(CallStartParams params) throws RemoteException {
				ensureClient();
				return audioClient.startCall(params);
			}

			@Override
			public int startCall(ExtendedCallParams params) throws RemoteException {
				ensureClient();
				return audioClient.startCall(params);
			}

			@Override
			public int pauseCall() throws RemoteException {
				ensureClient();
				return audioClient.pauseCall();
			}

			@Override
			public int resumeCall() throws RemoteException {
				ensureClient();
				return audioClient.resumeCall();
			}

			@Override
			public int stopCall(int i) throws RemoteException {
				// Unlike the other call methods, this never creates a client. With no client it
				// returns -1 and logs nothing, so stopping twice yields the client's result and
				// then -1.
				int result = -1;
				if (audioClient != null) {
					result = audioClient.stopCall(i);
					Log.d(tag, "Service stopCall");
				}
				return result;
			}

			@Override
			public int release() throws RemoteException {
				int result = -1;
				// Takes the same monitor as ensureClient, so a client being created cannot be
				// nulled out halfway. The -1 default is returned when there is no client to
				// release.
				synchronized (MyService.this) {
					if (audioClient != null) {
						result = audioClient.release();
						// Clearing the field makes the next ensureClient build a new AudioClient,
						// with newly attached listeners. The callback lists and locks stay, so
						// registered callbacks keep receiving events.
						audioClient = null;
						Log.d(tag, "Service release");
					}
				}
				return result;
			}

			@Override
			public int enableMic(boolean enabled, int channelId) throws RemoteException {
				ensureClient();
				return audioClient.enableMic(enabled, channelId);
			}

			@Override
			public int enablePlay(boolean enabled, int channelId, int mode) throws RemoteException {
				ensureClient();
				return audioClient.enablePlay(enabled, channelId, mode);
			}

			@Override
			public int adjustPlayerVol(float volume, int channelId, int mode) throws RemoteException {
				ensureClient();
				return audioClient.adjustPlayerVol(volume, channelId, mode);
			}

			@Override
			public int adjustMicVol(float volume, int channelId) throws RemoteException {
				ensureClient();
				return audioClient.adjustMicVol(volume, channelId);
			}

			@Override
			public float getMicVolLevel(int channelId) throws RemoteException {
				ensureClient();
				return audioClient.getMicVolLevel(channelId);
			}

			@Override
			public String querySpeakers(int id) throws RemoteException {
				ensureClient();
				return audioClient.querySpeakers(id);
			}

			// Chooses the source by checking whether the path exists on the filesystem. For
			// example, an absolute path to an existing file is passed with a null AssetManager. A
			// name such as "ring.wav" that is not an existing file is passed along with the app's
			// AssetManager, to be opened from assets.
			@Override
			public int playWav(String path, float volume, int mode) throws RemoteException {
				int result = -1;
				ensureClient();
				// A relative path is resolved against the process's working directory, so plain
				// asset names normally fail this check and take the assets branch.
				File file = new File(path);
				if (file.exists()) {
					result = audioClient.playWav(null, path, volume, mode);
					Log.d(tag, "play wav in normal directory");
				} else {
					result = audioClient.playWav(getAssets(), path, volume, mode);
					Log.d(tag, "play wav in assets directory");
				}
				return result;
			}

			@Override
			public int pauseWav(boolean pause) throws RemoteException {
				ensureClient();
				return audioClient.pauseWav(pause);
			}

			@Override
			public int stopWav() throws RemoteException {
				ensureClient();
				return audioClient.stopWav();
			}

			@Override
			public int startRecordData(float volume) throws RemoteException {
				ensureClient();
				return audioClient.startRecordData(volume);
			}

			@Override
			public int stopRecordData() throws RemoteException {
				ensureClient();
				return audioClient.stopRecordData();
			}

			@Override
			public int startRecordCall(int id, String path, int mode, int duration) throws RemoteException {
				ensureClient();
				return audioClient.startRecordCall(id, path, mode, duration);
			}

			@Override
			public int stopRecordCall(int id) throws RemoteException {
				ensureClient();
				return audioClient.stopRecordCall(id);
			}

			@Override
			public int printLog(String log) throws RemoteException {
				ensureClient();
				return audioClient.printLog(log);
			}

			@Override
			public int startRecordVoice(String name, String relateId, String echo, int appId, int channelType) throws RemoteException {
				ensureClient();
				// From here on, the client methods use capitalized names. The stub maps each
				// lower-case remote name onto them with the arguments in the same order.
				return audioClient.StartRecordVoice(name, relateId, echo, appId, channelType);
			}

			@Override
			public int adjustRecordVoicePos(int pos) throws RemoteException {
				ensureClient();
				return audioClient.AdjustRecordVoicePos(pos);
			}

			@Override
			public int getRecordVoicePos() throws RemoteException {
				ensureClient();
				return audioClient.GetRecordVoicePos();
			}

			@Override
			public int adjustRecordVoiceMode(int appId, int pattern) throws RemoteException {
				ensureClient();
				return audioClient.AdjustRecordVoiceMode(appId, pattern);
			}

			@Override
			public int pauseRecordVoice(int appId) throws RemoteException {
				ensureClient();
				return audioClient.PauseRecordVoice(appId);
			}

			@Override
			public int stopRecordVoice() throws RemoteException {
				ensureClient();
				return audioClient.StopRecordVoice();
			}

			@Override
			public int playVoice(String url, String relateId, int appId, int pattern) throws RemoteException {
				ensureClient();
				return audioClient.PlayVoice(url, relateId, appId, pattern);
			}

			@Override
			public int pausePlayVoice(int appId) throws RemoteException {
				ensureClient();
				return audioClient.PausePlayVoice(appId);
			}

			@Override
			public int adjustPlayVoicePos(int pos) throws RemoteException {
				ensureClient();
				return audioClient.AdjustPlayVoicePos(pos);
			}

			@Override
			public int getPlayVoicePos() throws RemoteException {
				ensureClient();
				return audioClient.GetPlayVoicePos();
			}

			@Override
			public int adjustPlayVolume(float left, float right) throws RemoteException {
				ensureClient();
				return audioClient.AdjustPlayVolume(left, right);
			}

			@Override
			public int adjustSoundEffect(int effect) throws RemoteException {
				ensureClient();
				return audioClient.AdjustSoundEffect(effect);
			}

			@Override
			public int stopPlayVoice() throws RemoteException {
				ensureClient();
				return audioClient.StopPlayVoice();
			}

			@Override
			public int mixVoice(String url, String relateId, int appId, int pattern, String language) throws RemoteException {
				ensureClient();
				return audioClient.MixVoice(url, relateId, appId, pattern, language);
			}

			@Override
			public int uploadVoice(int pattern, String url, int voiceHandle, String relateId, String echo) throws RemoteException {
				ensureClient();
				return audioClient.UploadVoice(pattern, url, voiceHandle, relateId, echo);
			}

			@Override
			public int downloadVoice(int pattern, int voiceHandle, String echo) throws RemoteException {
				ensureClient();
				return audioClient.DownloadVoice(pattern,voiceHandle,echo);
			}

			@Override
			public void registerVoiceExCallback(VoiceExCallback cb) throws RemoteException {
				// Extended callbacks use a separate list, so a callback registered here receives
				// only onExData events, not the voice events.
				if (cb != null && exCallbacks != null) {
					exCallbacks.register(cb);
				}
			}

			@Override
			public void unregisterVoiceExCallback(VoiceExCallback cb) throws RemoteException {
				if (cb != null && exCallbacks != null) {
					exCallbacks.unregister(cb);
				}
			}

			@Override
			public int initEx(int appId, String localeUrl, String remoteUrl, String audioUrl, String token, int pattern,
			int rate) throws RemoteException {
				ensureClient();
				return audioClient.InitEx(appId,localeUrl,remoteUrl,audioUrl,token,pattern,rate);
			}

			@Override
			public int releaseEx() throws RemoteException {
				// Unlike release, this leaves the audioClient field set, and it even creates a
				// client if none exists before calling ReleaseEx.
				ensureClient();
				return audioClient.ReleaseEx();
			}

			@Override
			public int setAudioMix(int flags, int optionsType, int options, String audioId) throws RemoteException {
				ensureClient();
				return audioClient.SetAudioMix(flags,optionsType,options,audioId);
			}

			@Override
			public int getAudioMixState(int aflags) throws RemoteException {
				ensureClient();
				return audioClient.GetAudioMixState(aflags);
			}

			@Override
			public int recordAudio(int states, int flags) throws RemoteException {
				ensureClient();
				return audioClient.RecordAudio(states,flags);
			}

			@Override
			public int isAudioRecording() throws RemoteException {
				ensureClient();
				return audioClient.IsAudioRecording();
			}

			@Override
			public String stopRecordAudio() throws RemoteException {
				ensureClient();
				return audioClient.StopRecordAudio();
			}

			@Override
			public int playAudio(String audioId, int op, String playListName) throws RemoteException {
				ensureClient();
				return audioClient.PlayAudio(audioId,op,playListName);
			}

			@Override
			public int pausePlayAudio(String playListName, boolean bPause) throws RemoteException {
				ensureClient();
				return audioClient.PausePlayAudio(playListName,bPause);
			}

			@Override
			public int stopPlayAudio(String playListName) throws RemoteException {
				ensureClient();
				return audioClient.StopPlayAudio(playListName);
			}

			@Override
			public int isAudioPlaying(String playListName) throws RemoteException {
				ensureClient();
				return audioClient.IsAudioPlaying(playListName);
			}

			@Override
			public int audioDuration(String audioId) throws RemoteException {
				ensureClient();
				return audioClient.AudioDuration(audioId);
			}

			@Override
			public int getAudioPlayPos(String audioId) throws RemoteException {
				ensureClient();
				return audioClient.GetAudioPlayPos(audioId);
			}

			@Override
			public int setAudioPlayPos(String audioId, int milliSecond) throws RemoteException {
				ensureClient();
				return audioClient.SetAudioPlayPos(audioId,milliSecond);
			}

			@Override
			public float playAudioVolume(String audioId, int type) throws RemoteException {
				ensureClient();
				return audioClient.PlayAudioVolume(audioId,type);
			}

			@Override
			public float recordAudioVolume(int type) throws RemoteException {
				ensureClient();
				return audioClient.RecordAudioVolume(type);
			}

			@Override
			public int recordAndPlay() throws RemoteException {
				ensureClient();
				return audioClient.RecordAndPlay();
			}

			@Override
			public int stopRecordPlay() throws RemoteException {
				ensureClient();
				return audioClient.StopRecordPlay();
			}

			@Override
			public int isAudioRecordAndPlaying() throws RemoteException {
				ensureClient();
				return audioClient.IsAudioRecordAndPlaying();
			}

			@Override
			public int playAudioFromFile(String audioId, int type) throws RemoteException {
				ensureClient();
				return audioClient.PlayAudioFromFile(audioId,type);
			}

			@Override
			public int uploadAudio(int pattern, String url, int voiceHandle, String relateId, String echo) throws RemoteException {
				ensureClient();
				return audioClient.UploadAudio(pattern,url,voiceHandle,relateId,echo);
			}

			@Override
			public int downloadAudio(int pattern, int voiceHandle, String echo) throws RemoteException {
				ensureClient();
				return audioClient.DownloadAudio(pattern,voiceHandle,echo);
			}

			@Override
			public int adjustAudioRecordVol(float value) throws RemoteException {
				ensureClient();
				return audioClient.AdjustAudioRecordVol(value);
			}

			@Override
			public int adjustAudioPlayVol(float value) throws RemoteException {
				ensureClient();
				return audioClient.AdjustAudioPlayVol(value);
			}

			@Override
			public int convertDyaFormat(String name, int pattern, String format, int field,int delay) throws RemoteException {
				ensureClient();
				return audioClient.ConvertDyaFormat(name,pattern,format,field,delay);
			}

		};
	}

	/**
	 * Called only from ensureClient, under the service monitor. The null check makes a second call
	 * a no-op, so one client never overwrites another.
	 */
	private void createClient() {
		if (audioClient != null) {
			return;
		}

		if (voiceLock == null) {
			// Locks are created only the first time. A client created again after release reuses
			// them, so broadcasts from old and new listeners still serialize on the same lock.
			voiceLock = new ReentrantLock(false);
		}

		if (exLock == null) {
			exLock = new ReentrantLock(false);
		}

		// The service itself is passed as the client's Context, tying the client to the service's
		// lifetime.
		audioClient = new AudioClient(MyService.this);
		// Every voice event below follows the same sequence: take voiceLock, snapshot the
		// registered callbacks with beginBroadcast, call each one, then finishBroadcast and unlock
		// in finally. An exception is logged and not passed back to the engine.
		audioClient.setVoiceEngineListener(new VoiceEngineListener() {

			@Override
			public void onChannelEvent(final int channelId, final int channelType) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						// beginBroadcast returns how many callbacks are in the snapshot.
						// Registrations made during the loop are not seen until the next
						// broadcast, and with none registered the loop simply does not run.
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onChannelEvent(channelId, channelType);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						// Must run even on failure. Otherwise the list would keep an open
						// broadcast, and the next beginBroadcast on it would throw.
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onChannelOption(final int channelId, final int optionsType, final int options) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onChannelOption(channelId, optionsType, options);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onChannelState(final int channelId, final int channelType) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onChannelState(channelId, channelType);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onCommandResult(final int states, final int cmdId, final int action, final int errorCode,final String response,final String serial) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							// The response and serial strings are forwarded as they are, including
							// null, for each callback to handle.
							voiceCallbacks.getBroadcastItem(i).onCommandResult(states, cmdId,action,errorCode,response,serial);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onMessage(final String name) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onMessage(name);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onSpeakersEnergy(final int channelId, final int[] userIds, final int[] energys, final int totalEnergy) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int i, count = voiceCallbacks.beginBroadcast();
						for (i = 0; i < count; i++) {
							// The same userIds and energys arrays go to every callback. Binder
							// marshals each call separately, so each remote receiver gets its own
							// copy of the data.
							voiceCallbacks.getBroadcastItem(i).onSpeakersEnergy(channelId, userIds, energys, totalEnergy);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}

				}
			}

			@Override
			public void onVolume(final int channelId, final int left, final int right, final float value) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int i, count = voiceCallbacks.beginBroadcast();
						for (i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onVolume(channelId, left, right, value);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}

				}
			}

			@Override
			public void onSpeakersLevel(final int channelId, final int[] userId, final float[] channelCounts, final int sampleRate) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int i, count = voiceCallbacks.beginBroadcast();
						for (i = 0; i < count; i++) {
							// Each callback receives the arrays and the sample rate exactly as the
							// engine passed them, with no checks on their lengths.
							voiceCallbacks.getBroadcastItem(i).onSpeakersLevel(channelId, userId, channelCounts, sampleRate);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}

				}
			}

			@Override
			public void onRecordData(final byte[] bytes, final int channelType) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							// Recorded bytes are sent once per callback, so the binder traffic
							// grows with the number of registered listeners and the size of each
							// buffer.
							voiceCallbacks.getBroadcastItem(i).onRecordData(bytes, channelType);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onAudioData(final int mode, final byte[] bytes, final int channelId, final int channelType) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onAudioData(mode, bytes, channelId, channelType);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onError(final int error, final int channelId) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							// Errors are only relayed to the callbacks. The service neither stops
							// nor releases the client here.
							voiceCallbacks.getBroadcastItem(i).onError(error, channelId);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onVoiceData(final int error, final int mode, final byte[] bytes, final int channelId) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onVoiceData(error, mode, bytes, channelId);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onStatus(final int pattern) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onStatus(pattern);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

			@Override
			public void onVoiceResult(final int error, final int channelId, final int playChannelId, final String url) {
				if (voiceCallbacks != null) {
					if (voiceLock != null) {
						voiceLock.lock();
					}
					try {
						int count = voiceCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							voiceCallbacks.getBroadcastItem(i).onVoiceResult(error, channelId, playChannelId, url);
						}
					} catch (Exception e) {
						Log.d(tag, e.toString());
					} finally {
						voiceCallbacks.finishBroadcast();
						if (voiceLock != null) {
							voiceLock.unlock();
						}
					}
				}
			}

		});
		// The extended listener uses the same lock-and-broadcast sequence on exCallbacks and
		// exLock. It catches only RemoteException, so any other exception still runs finally
		// before leaving the method.
		audioClient.setVoiceEngineExListener(new VoiceEngineExListener() {
			

			@Override
			public void onExData(final int states, final int cmdId, final byte[] chunk, final int action) {

				if (exCallbacks != null) {
					if (exLock != null) {
						exLock.lock();
					}

					try {
						int count = exCallbacks.beginBroadcast();
						for (int i = 0; i < count; i++) {
							// The chunk array is forwarded as given to each registered extended
							// callback, together with the states, cmdId and action values.
							exCallbacks.getBroadcastItem(i).onExData(states, cmdId,chunk, action);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} finally {
						exCallbacks.finishBroadcast();
						if (exLock != null) {
							exLock.unlock();
						}
					}
				}
			}


		});

		// Logged once per created client, so repeated lines show the client being rebuilt after
		// release.
		Log.d(tag, "Service init audioclient");

	}
}
