package com.norraVik.message;

import android.os.Bundle;

/** Type 17: the update check between the screens and the background service, by sub-type. */
public class BackgroundMessage extends BaseMessage {
	public static final int TYPE = 17;

	private BackgroundMessage(Bundle data) {
		super(TYPE, data);
	}

	public static BackgroundMessage create(int subType) {
		BackgroundMessage msg = new BackgroundMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static BackgroundMessage parse(Bundle data) {
		return new BackgroundMessage(data);
	}
}
