package com.norraVik.message;

import android.os.Bundle;

/** Type 1: asks the background service for the signed-in client's data; the sub-type names the part. */
public class ClientInitMessage extends BaseMessage {
	public static final int TYPE = 1;

	private ClientInitMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ClientInitMessage obtain(int subType) {
		ClientInitMessage msg = new ClientInitMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static ClientInitMessage parse(Bundle data) {
		return new ClientInitMessage(data);
	}
}
