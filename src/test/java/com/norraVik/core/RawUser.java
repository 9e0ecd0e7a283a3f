package com.norraVik.core;

import static com.norraVik.core.BackgroundServer.waitFor;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Test helper: another user's device, a raw client of the IM server stand-in speaking its JSON-lines
 * protocol, signed in. Every packet the server sends is kept until a reply or push is taken; while
 * waiting for one the app's main looper runs.
 */
public final class RawUser implements AutoCloseable {
	public final int m_uid;
	private final Socket m_socket;
	private final OutputStream m_out;
	private final List<JSONObject> m_packets = new CopyOnWriteArrayList<JSONObject>();
	private int m_seq = 0;

	/** Connects to the stand-in on port and signs the account in (created on its first sign-in). */
	public RawUser(int port, String account, String password) throws Exception {
		m_socket = new Socket("127.0.0.1", port);
		m_out = m_socket.getOutputStream();
		final BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					m_packets.add(new JSONObject(line));
				}
			} catch (Exception e) {
				// the socket was closed
			}
		});
		reader.setDaemon(true);
		reader.start();
		m_uid = call(1, "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}").getInt("uid");
	}

	/** Sends a request and returns the body of its reply; pushes met on the way are kept. */
	public JSONObject call(int cmd, String body) throws Exception {
		final int seq = ++m_seq;
		m_out.write(("{\"cmd\":" + cmd + ",\"seq\":" + seq + ",\"body\":" + body + "}\n").getBytes(StandardCharsets.UTF_8));
		m_out.flush();
		return take(packet -> packet.optInt("seq") == seq).getJSONObject("body");
	}

	/** The next packet the server pushed by itself (seq 0), waiting for it. */
	public JSONObject nextPush() throws Exception {
		return take(packet -> packet.optInt("seq") == 0);
	}

	/** The user's chat key, as the program keys one-to-one chats and friends. */
	public String key() {
		return "0_" + m_uid;
	}

	private JSONObject take(Predicate<JSONObject> wanted) throws InterruptedException {
		final JSONObject[] found = new JSONObject[1];
		waitFor(() -> {
			for (JSONObject packet : m_packets) {
				if (wanted.test(packet)) {
					found[0] = packet;
					return true;
				}
			}
			return false;
		});
		m_packets.remove(found[0]);
		return found[0];
	}

	@Override
	public void close() throws IOException {
		m_socket.close();
	}
}
