package com.norraVik.net;

import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Writes the client's packets to the IM server: one line of JSON
 * {"cmd": command, "seq": number, "body": {...}} per packet. The requests of a connection are
 * numbered from 1; the server's reply carries the same number.
 */
public class PacketSender {
	private final ConnectionController m_controller;
	private final AtomicInteger m_seq = new AtomicInteger(0);

	PacketSender(ConnectionController controller) {
		m_controller = controller;
	}

	/**
	 * Sends a packet of the command with the next sequence number. False when there is no
	 * connection to the server.
	 */
	public boolean send(int cmd, JSONObject body) {
		if (!m_controller.isConnected()) {
			Logger.warn("PacketSender, not connected, packet " + cmd + " not sent");
			return false;
		}
		int seq = m_seq.incrementAndGet();
		JSONObject packet = new JSONObject();
		try {
			packet.put("cmd", cmd);
			packet.put("seq", seq);
			packet.put("body", body != null ? body : new JSONObject());
		} catch (JSONException e) {
			Logger.error("PacketSender, packet " + cmd + " cannot be built: " + e);
			return false;
		}
		Logger.debug("PacketSender, send cmd=" + cmd + " seq=" + seq);
		return m_controller.write(packet.toString());
	}

	/** A new connection numbers its requests from 1 again. */
	void reset() {
		m_seq.set(0);
	}
}
