package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 23: what the background service's VoIP process tells the screens. Its own type (0 the
 * call state of the current chat changed) travels as the sub-type, and getType returns it.
 */
public class VoipMessage extends BaseMessage {
	public static final int TYPE = 23;

	private VoipMessage(Bundle data) {
		super(TYPE, data);
	}

	/** The VoIP event of that type (0: the call state changed). */
	public static VoipMessage create(int type) {
		VoipMessage msg = new VoipMessage(null);
		msg.setSubType(type);
		return msg;
	}

	public static VoipMessage fromBundle(Bundle data) {
		return new VoipMessage(data);
	}

	/** The VoIP event type, not the message type (always TYPE). */
	@Override
	public int getType() {
		return getSubType();
	}
}
