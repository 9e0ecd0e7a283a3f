package com.norraVik.net;

import android.content.Context;

import com.norraVik.util.AppConfig;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The network speed test: the servers the program talks to and the measuring of one of them. Each
 * server's address ("host:port") is a setting, by default on this machine: the IM server
 * (IM_SERVER, the connection of the background service), the image server (IMAGE_SERVER) and the
 * voice server (VOICE_SERVER). The IM server is measured on a connection of its own: the connect
 * time, then ROUNDS round trips of the server-time command; the image and voice servers speak
 * other protocols, so they are measured by the time of ROUNDS TCP connects. stop() ends a running
 * measure from another thread.
 */
public class NetSpeedTester {
	public static final String TARGET_IM = "im";
	public static final String TARGET_IMAGE = "image";
	public static final String TARGET_VOICE = "voice";

	public static final String IMAGE_SERVER_KEY = "IMAGE_SERVER";
	public static final String VOICE_SERVER_KEY = "VOICE_SERVER";

	/** Round trips (or connects) a measure makes. */
	public static final int ROUNDS = 4;
	/** Average round trip below which a result is good, and below which it is fair. */
	public static final long GOOD_MS = 100;
	public static final long FAIR_MS = 300;

	private static final int TIMEOUT = 5000;
	private static final int CMD_SERVER_TIME = 2;

	private static final String[] TARGET_KEYS = {TARGET_IM, TARGET_IMAGE, TARGET_VOICE};

	/** One server to measure: its key, its name and its address. */
	public static final class Target {
		public final String key;
		public final int nameResId;
		public final String address;

		Target(String key, int nameResId, String address) {
			this.key = key;
			this.nameResId = nameResId;
			this.address = address;
		}
	}

	/** What a measure found: an error, or the connect time and the round trips. */
	public static final class Result {
		/** Null when the measure succeeded. */
		public final String error;
		public final long connectMs;
		/** Whether the rounds are round trips of a command (IM server) or connects. */
		public final boolean commandRounds;
		public final int sent;
		public final int answered;
		public final long minMs;
		public final long maxMs;
		public final long avgMs;

		private Result(String error, long connectMs, boolean commandRounds, List<Long> times, int sent) {
			this.error = error;
			this.connectMs = connectMs;
			this.commandRounds = commandRounds;
			this.sent = sent;
			this.answered = times.size();
			long min = Long.MAX_VALUE;
			long max = 0;
			long sum = 0;
			for (long t : times) {
				min = Math.min(min, t);
				max = Math.max(max, t);
				sum += t;
			}
			this.minMs = times.isEmpty() ? 0 : min;
			this.maxMs = max;
			this.avgMs = times.isEmpty() ? 0 : sum / times.size();
		}

		static Result failed(String error) {
			return new Result(error, 0, false, new ArrayList<Long>(), 0);
		}

		public boolean isOk() {
			return error == null;
		}

		/** R.string.speed_test_good, _fair or _poor by the average round trip. */
		public int getRatingResId() {
			if (avgMs < GOOD_MS) {
				return R.string.speed_test_good;
			}
			return (avgMs < FAIR_MS) ? R.string.speed_test_fair : R.string.speed_test_poor;
		}

		/** The result as the screens show it. */
		public String describe(Context context) {
			if (!isOk()) {
				return context.getString(R.string.speed_test_failed, error);
			}
			StringBuilder sb = new StringBuilder();
			sb.append(context.getString(getRatingResId())).append('\n');
			sb.append(context.getString(R.string.speed_test_connect, connectMs)).append('\n');
			if (commandRounds) {
				sb.append(context.getString(R.string.speed_test_round_trip, avgMs, minMs, maxMs, answered, sent));
			} else {
				sb.append(context.getString(R.string.speed_test_connects, answered, sent));
			}
			return sb.toString();
		}
	}

	private final Object m_lock = new Object();
	private Socket m_socket = null;
	private volatile boolean m_stopped = false;
	/** The time of the last connect made by open(), in ms. */
	private long m_lastConnectMs = 0;

	/** The servers in the order the screens list them. */
	public static List<Target> getTargets(Context context, AppConfig config) {
		List<Target> targets = new ArrayList<Target>();
		for (String key : TARGET_KEYS) {
			targets.add(getTarget(context, config, key));
		}
		return targets;
	}

	/** The server named key (TARGET_IM, _IMAGE, _VOICE) with its current address; null for another key. */
	public static Target getTarget(Context context, AppConfig config, String key) {
		if (TARGET_IM.equals(key)) {
			return new Target(key, R.string.speed_test_target_im,
					setting(context, config, ConnectionController.SERVER_KEY, R.string.im_server));
		}
		if (TARGET_IMAGE.equals(key)) {
			return new Target(key, R.string.speed_test_target_image,
					setting(context, config, IMAGE_SERVER_KEY, R.string.speed_test_image_server));
		}
		if (TARGET_VOICE.equals(key)) {
			return new Target(key, R.string.speed_test_target_voice,
					setting(context, config, VOICE_SERVER_KEY, R.string.speed_test_voice_server));
		}
		return null;
	}

	private static String setting(Context context, AppConfig config, String key, int defaultResId) {
		String value = (config != null) ? config.getStringValue(key) : null;
		if (value == null || value.trim().length() == 0) {
			value = context.getString(defaultResId);
		}
		return value.trim();
	}

	/** Ends a running measure (it returns a "stopped" error); later measures also stop at once. */
	public void stop() {
		m_stopped = true;
		synchronized (m_lock) {
			closeQuietly(m_socket);
		}
	}

	public boolean isStopped() {
		return m_stopped;
	}

	/** Measures target; blocks for up to a few seconds, so it runs off the main thread. */
	public Result measure(Target target) {
		InetSocketAddress address;
		try {
			address = parseAddress(target.address);
		} catch (IllegalArgumentException e) {
			return Result.failed(e.getMessage());
		}
		try {
			return TARGET_IM.equals(target.key) ? measureCommands(address) : measureConnects(address);
		} catch (IOException e) {
			return Result.failed(m_stopped ? "stopped" : describe(e));
		}
	}

	/** One connect, then ROUNDS server-time requests on it. */
	private Result measureCommands(InetSocketAddress address) throws IOException {
		List<Long> times = new ArrayList<Long>();
		Socket socket = open(address);
		long connectMs = m_lastConnectMs;
		try {
			socket.setSoTimeout(TIMEOUT);
			OutputStream out = socket.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			int sent = 0;
			for (int seq = 1; seq <= ROUNDS && !m_stopped; seq++) {
				long start = System.nanoTime();
				out.write(packet(seq).getBytes(StandardCharsets.UTF_8));
				out.flush();
				sent++;
				String error = awaitReply(in, seq);
				if (error != null) {
					return Result.failed(error);
				}
				times.add((System.nanoTime() - start) / 1000000L);
			}
			if (m_stopped) {
				return Result.failed("stopped");
			}
			return new Result(null, connectMs, true, times, sent);
		} finally {
			release(socket);
		}
	}

	/** ROUNDS connects, each closed at once; the first that fails ends the measure. */
	private Result measureConnects(InetSocketAddress address) throws IOException {
		List<Long> times = new ArrayList<Long>();
		int sent = 0;
		for (int i = 0; i < ROUNDS && !m_stopped; i++) {
			sent++;
			Socket socket = open(address);
			release(socket);
			times.add(m_lastConnectMs);
		}
		if (m_stopped) {
			return Result.failed("stopped");
		}
		return new Result(null, times.get(0), false, times, sent);
	}

	private Socket open(InetSocketAddress address) throws IOException {
		Socket socket = new Socket();
		synchronized (m_lock) {
			if (m_stopped) {
				throw new IOException("stopped");
			}
			m_socket = socket;
		}
		long start = System.nanoTime();
		try {
			socket.connect(address, TIMEOUT);
		} catch (IOException e) {
			release(socket);
			throw e;
		}
		m_lastConnectMs = (System.nanoTime() - start) / 1000000L;
		return socket;
	}

	private void release(Socket socket) {
		synchronized (m_lock) {
			if (m_socket == socket) {
				m_socket = null;
			}
		}
		closeQuietly(socket);
	}

	private static String packet(int seq) {
		try {
			JSONObject packet = new JSONObject();
			packet.put("cmd", CMD_SERVER_TIME);
			packet.put("seq", seq);
			packet.put("body", new JSONObject());
			return packet.toString() + "\n";
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads packets until the reply to seq; null when it says code 0, else the error. */
	private static String awaitReply(BufferedReader in, int seq) throws IOException {
		while (true) {
			String line;
			try {
				line = in.readLine();
			} catch (SocketTimeoutException e) {
				return "no answer in " + (TIMEOUT / 1000) + " s";
			}
			if (line == null) {
				return "connection closed";
			}
			if (line.trim().length() == 0) {
				continue;
			}
			try {
				JSONObject packet = new JSONObject(line);
				if (packet.optInt("cmd") != CMD_SERVER_TIME || packet.optInt("seq") != seq) {
					// a packet the server pushed by itself
					continue;
				}
				JSONObject body = packet.optJSONObject("body");
				int code = (body != null) ? body.optInt("code", -1) : -1;
				if (code != 0) {
					return (body != null) ? body.optString("error", "code " + code) : "empty answer";
				}
				return null;
			} catch (JSONException e) {
				return "bad answer";
			}
		}
	}

	/** "host:port" to an address; IllegalArgumentException says what is wrong. */
	static InetSocketAddress parseAddress(String address) {
		int colon = (address != null) ? address.lastIndexOf(':') : -1;
		if (colon <= 0 || colon == address.length() - 1) {
			throw new IllegalArgumentException("bad address " + address);
		}
		int port;
		try {
			port = Integer.parseInt(address.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad address " + address);
		}
		if (port <= 0 || port > 65535) {
			throw new IllegalArgumentException("bad address " + address);
		}
		return new InetSocketAddress(address.substring(0, colon).trim(), port);
	}

	private static String describe(IOException e) {
		String text = e.getMessage();
		return (text != null && text.length() > 0) ? text : e.getClass().getSimpleName();
	}

	private static void closeQuietly(Socket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to do with a socket that fails to close
		}
	}
}
