package com.norraVik.message;

import android.os.Bundle;

/** Type 4: asks the background service to run a start-up task, named by the sub-type (9: after sign-in). */
public class StartupTaskMessage extends BaseMessage {
	public static final int TYPE = 4;

	private StartupTaskMessage(Bundle data) {
		super(TYPE, data);
	}

	public static StartupTaskMessage create(int subType) {
		StartupTaskMessage msg = new StartupTaskMessage(null);
		msg.setSubType(subType);
		return msg;
	}

	public static StartupTaskMessage parse(Bundle data) {
		return new StartupTaskMessage(data);
	}
}
