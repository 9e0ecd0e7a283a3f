package dymediaengine;

import android.os.SystemClock;

import com.zallarix.audio.audioclient.AudioClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the native voice engine libdymediaengine.so behind AudioClient (a device-level
 * engine that is not rebuilt here). A Robolectric shadow, named in src/test/resources/robolectric.properties
 * so that the tests and the start command run on it. It does what a real engine reports from what the program asks, over no
 * network and with no microphone: a call start joins the client to the room (onAuthResult 0), a
 * stop leaves it (onEngineReleased with the room), a microphone turned on or off tells every
 * client in that room who speaks (onSpeakingLevelStatus); a recording is silence as long as it
 * lasted, written as a WAV file (8 kHz, 16 bit, mono), and playing it runs for its length. Time
 * is the system's uptime. The engine's other calls answer as Robolectric answers an unshadowed
 * native method (0, null).
 */
@Implements(value = AudioClient.class, isInAndroidSdk = false)
public class DyMediaEngine {
	private static final int SAMPLE_RATE = 8000;
	/** The clients in each room, and the users whose microphone is on there. */
	private static final Map<Integer, List<DyMediaEngine>> s_rooms = new LinkedHashMap<Integer, List<DyMediaEngine>>();
	private static final Map<Integer, List<Integer>> s_speakers = new LinkedHashMap<Integer, List<Integer>>();

	@RealObject
	private AudioClient m_client;
	private int m_uid = 0;
	private int m_room = -1;
	private long m_recordStart = -1;
	private String m_recordPath = null;
	private long m_playStart = -1;
	private int m_playLength = 0;

	/** Each test starts with no one in any room. */
	@Resetter
	public static void reset() {
		synchronized (s_rooms) {
			s_rooms.clear();
			s_speakers.clear();
		}
	}

	@Implementation
	protected void loadDyMediaSDK(String soFilePath) {
		// the engine is this class: no library to load
	}

	@Implementation
	protected int onInit(int uid, String productName, int vad, int netType, int engineType, int mode, String logDir,
			int port, int sampleRate, int channels, int frameMs) {
		m_uid = uid;
		return 0;
	}

	@Implementation
	protected int onStart(int fromUid, char encodeType, char audioCount, int roomId, String roomName, String userName,
			int flags, int mode, int timeout, String ips, int port, String ipv6, int extra) {
		synchronized (s_rooms) {
			leave();
			m_uid = fromUid;
			m_room = roomId;
			s_rooms.computeIfAbsent(roomId, k -> new ArrayList<DyMediaEngine>()).add(this);
		}
		callBack("fromJniOnAuthRes", roomId, 0);
		reportSpeakers(roomId);
		return 0;
	}

	@Implementation
	protected int onStop(int fromUid) {
		int room = m_room;
		synchronized (s_rooms) {
			leave();
		}
		if (room >= 0) {
			callBack("fromJniReleaseEngine", room);
			reportSpeakers(room);
		}
		return 0;
	}

	@Implementation
	public int enableMic(boolean on, int paramCtx) {
		int room = m_room;
		if (room < 0) {
			return -1;
		}
		synchronized (s_rooms) {
			List<Integer> speakers = s_speakers.computeIfAbsent(room, k -> new ArrayList<Integer>());
			speakers.remove(Integer.valueOf(m_uid));
			if (on) {
				speakers.add(m_uid);
			}
		}
		reportSpeakers(room);
		return 0;
	}

	@Implementation
	public int StartRecordVoice(String absolutePath, String backurl, String reserve, int param, int autoRec) {
		m_recordPath = absolutePath;
		m_recordStart = SystemClock.uptimeMillis();
		return 0;
	}

	@Implementation
	public int GetRecordVoicePos() {
		return m_recordStart < 0 ? 0 : (int) (SystemClock.uptimeMillis() - m_recordStart);
	}

	@Implementation
	public int StopRecordVoice() {
		if (m_recordStart < 0) {
			return -1;
		}
		int ms = GetRecordVoicePos();
		m_recordStart = -1;
		try (FileOutputStream out = new FileOutputStream(m_recordPath)) {
			int size = ms * SAMPLE_RATE / 1000 * 2;
			out.write(wavHeader(size));
			out.write(new byte[size]);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	public int PlayVoice(String url, String backurl, int param, int timeAdv) {
		File file = new File(url);
		if (!file.isFile() || file.length() < 44) {
			return -1;
		}
		try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
			wav.seek(40);
			m_playLength = Integer.reverseBytes(wav.readInt()) * 1000 / (SAMPLE_RATE * 2);
		} catch (IOException e) {
			return -1;
		}
		m_playStart = SystemClock.uptimeMillis();
		return 0;
	}

	@Implementation
	public int GetPlayVoicePos() {
		return m_playStart < 0 ? 0 : (int) Math.min(m_playLength, SystemClock.uptimeMillis() - m_playStart);
	}

	@Implementation
	public int StopPlayVoice() {
		m_playStart = -1;
		return 0;
	}

	/** Under s_rooms: takes this client out of its room and its microphone off. */
	private void leave() {
		if (m_room >= 0) {
			s_rooms.get(m_room).remove(this);
			List<Integer> speakers = s_speakers.get(m_room);
			if (speakers != null) {
				speakers.remove(Integer.valueOf(m_uid));
			}
			m_room = -1;
		}
	}

	/** Tells every client in the room who speaks there, each at full level. */
	private static void reportSpeakers(int room) {
		List<DyMediaEngine> clients;
		int[] uids;
		float[] levels;
		synchronized (s_rooms) {
			clients = new ArrayList<DyMediaEngine>(s_rooms.getOrDefault(room, new ArrayList<DyMediaEngine>()));
			List<Integer> speakers = s_speakers.getOrDefault(room, new ArrayList<Integer>());
			uids = new int[speakers.size()];
			levels = new float[speakers.size()];
			for (int i = 0; i < uids.length; i++) {
				uids[i] = speakers.get(i);
				levels[i] = 1f;
			}
		}
		for (DyMediaEngine client : clients) {
			ReflectionHelpers.callInstanceMethod(client.m_client, "fromJniSpeakingLevelStatus",
					ClassParameter.from(int.class, room), ClassParameter.from(int[].class, uids),
					ClassParameter.from(float[].class, levels), ClassParameter.from(int.class, uids.length));
		}
	}

	private void callBack(String method, int... args) {
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ClassParameter.from(int.class, args[i]);
		}
		ReflectionHelpers.callInstanceMethod(m_client, method, params);
	}

	private static byte[] wavHeader(int dataSize) {
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
		return header.array();
	}
}
