/*
 * Builds this message from a state sub-type alone (create) or wraps a received bundle (parse).
 */
package com.norraVik.message;

import android.os.Bundle;

/** Type 3: the background process's state, by sub-type (4: ready after sign-in). */
public class ProcessStateMessage extends BaseMessage {
	public static final int TYPE = 3;

	/**
	 * Private, so instances come only from create or parse.
	 */
	private ProcessStateMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ProcessStateMessage create(int subType) {
		ProcessStateMessage msg = new ProcessStateMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static ProcessStateMessage parse(Bundle data) {
		return new ProcessStateMessage(data);
	}
}
