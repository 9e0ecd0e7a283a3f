package com.norraVik.protocol;

import com.norraVik.message.ServerRequestMessage;

/**
 * The search for nearby people (command 49, LocationProtocol) as a screen sends it: op 9 with the
 * place ("longitude", "latitude") asks who is near, op 10 takes the user off the server's map.
 */
public class NearbyPacket extends ServerRequestMessage {
	private NearbyPacket() {
		super(null);
	}

	public static NearbyPacket create(int op) {
		NearbyPacket packet = new NearbyPacket();
		packet.setSubType(LocationProtocol.CMD);
		packet.put("op", op);
		return packet;
	}

	public void putDouble(String key, double value) {
		put(key, value);
	}
}
