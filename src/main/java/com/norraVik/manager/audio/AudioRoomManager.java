package com.norraVik.manager.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.norraVik.core.MainApp;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.net.NetSpeedTester;
import com.norraVik.protocol.VoiceProtocol;
import com.zallarix.audio.manager.AudioService;
import com.zallarix.audio.manager.CallStartParams;
import com.zallarix.audio.manager.EngineInitParams;
import com.zallarix.audio.manager.EngineInitParamsLite;
import com.zallarix.audio.manager.MyService;
import com.zallarix.audio.manager.VoiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice room (or call) the user is in, and the voice engine that carries its voice. The
 * engine runs in the audio service MyService: bound once, it is started (init) with the user's
 * id, then each task given to withEngine runs on it. The voice of a room (its key) goes through
 * the engine's channel of that key: startAudio joins it, stopAudio leaves it. The engine's
 * callbacks tell when the channel is joined or closed and who speaks there; the screen listening
 * hears each change on the main thread. Mode 0: no voice; 1: the voice started.
 */
public class AudioRoomManager {
	public interface Listener {
		void onVoiceChanged();
	}

	public interface EngineTask {
		void run(AudioService engine) throws RemoteException;
	}

	public static class RoomState {
		private int m_mode = 0;
		private String m_key = null;

		public int getMode() {
			return m_mode;
		}

		public void setMode(int mode) {
			m_mode = mode;
		}

		/** The room's hash key, null when in none. */
		public String getKey() {
			return m_key;
		}
	}

	private final MainApp m_app;
	private final RoomState m_state = new RoomState();
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private final List<EngineTask> m_pending = new ArrayList<EngineTask>();
	private AudioService m_engine = null;
	private boolean m_binding = false;
	private boolean m_joined = false;
	private int[] m_speaking = new int[0];
	private Listener m_listener = null;

	private final VoiceCallback.Stub m_callback = new VoiceCallback.Stub() {
		@Override
		public void onChannelState(final int channelId, final int state) {
			m_main.post(() -> {
				m_joined = state == 0 && channelId == channelOf(m_state.m_key);
				changed();
			});
		}

		@Override
		public void onChannelEvent(int ignored, final int channelId) {
			m_main.post(() -> {
				if (channelId == channelOf(m_state.m_key)) {
					m_joined = false;
					m_speaking = new int[0];
					changed();
				}
			});
		}

		@Override
		public void onSpeakersLevel(final int channelId, final int[] userIds, float[] levels, int count) {
			m_main.post(() -> {
				if (channelId == channelOf(m_state.m_key)) {
					m_speaking = userIds.clone();
					changed();
				}
			});
		}
	};

	private final ServiceConnection m_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			m_engine = AudioService.Stub.asInterface(binder);
			if (m_engine == null) {
				Logger.error("AudioRoomManager: the audio service gave no engine");
				return;
			}
			run(engine -> {
				engine.registerVoiceCallback(m_callback);
				engine.init(new EngineInitParams(new EngineInitParamsLite(null, getUid(), "implayer",
						m_app.getFilesDir() + "/voice", 1, 0, 0, 0), 1, 16000, 1, 20));
			});
			List<EngineTask> pending = new ArrayList<EngineTask>(m_pending);
			m_pending.clear();
			for (EngineTask task : pending) {
				run(task);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_engine = null;
			m_binding = false;
		}
	};

	public AudioRoomManager(MainApp app) {
		m_app = app;
	}

	public RoomState getRoomState() {
		return m_state;
	}

	public void setListener(Listener listener) {
		m_listener = listener;
	}

	/** The room the user goes into; the voice of another room is left (and that room quit). */
	public void setRoom(String key) {
		if (m_state.m_key != null && !m_state.m_key.equals(key) && m_state.m_mode != 0) {
			quitRoom();
		}
		m_state.m_key = key;
	}

	/** Whether the engine is in the room's channel. */
	public boolean isJoined() {
		return m_joined;
	}

	/** The users who speak in the room now. */
	public boolean isSpeaking(int uid) {
		for (int speaking : m_speaking) {
			if (speaking == uid) {
				return true;
			}
		}
		return false;
	}

	/** Joins the room's voice channel through the voice server (the VOICE_SERVER setting). */
	public void startAudio() {
		final String key = m_state.m_key;
		String[] server = NetSpeedTester.getTarget(m_app, m_app.getDataStore(), NetSpeedTester.TARGET_VOICE).address.split(":");
		final String host = server[0];
		final int port = server.length > 1 ? Integer.parseInt(server[1]) : 0;
		withEngine(engine -> engine.startCall(new CallStartParams(getUid(), channelOf(key), key, String.valueOf(getUid()), host, port)));
	}

	/** Leaves the room's voice channel. */
	public void stopAudio() {
		m_state.m_mode = 0;
		m_joined = false;
		m_speaking = new int[0];
		withEngine(engine -> engine.stopCall(getUid()));
	}

	/** Turns the user's microphone in the room on or off. */
	public void setMic(final boolean on) {
		final int channel = channelOf(m_state.m_key);
		withEngine(engine -> engine.enableMic(on, channel));
	}

	/** Leaves the room's voice and the room itself at the IM server. */
	public void quitRoom() {
		stopAudio();
		if (m_state.m_key != null) {
			m_app.getRemoteServiceConnector().send(ServerRequestMessage.create(VoiceProtocol.CMD_ROOM, null, "op", "quit", "key", m_state.m_key), null);
		}
		m_state.m_key = null;
		changed();
	}

	/** Runs the task on the voice engine, once the audio service is bound and the engine started. */
	public void withEngine(EngineTask task) {
		if (m_engine != null) {
			run(task);
			return;
		}
		m_pending.add(task);
		if (!m_binding) {
			m_binding = m_app.bindService(new Intent(m_app, MyService.class), m_connection, Context.BIND_AUTO_CREATE);
		}
	}

	private void run(EngineTask task) {
		try {
			task.run(m_engine);
		} catch (RemoteException e) {
			Logger.error("AudioRoomManager: the engine failed: " + e);
		}
	}

	private void changed() {
		if (m_listener != null) {
			m_listener.onVoiceChanged();
		}
	}

	/** The user's id, 0 when no one is signed in. */
	public int getUid() {
		try {
			return Integer.parseInt(m_app.getCurrentUser().getAccountId());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The engine's channel number of a room key. */
	private static int channelOf(String key) {
		return key == null ? -1 : key.hashCode() & 0x7fffffff;
	}
}
