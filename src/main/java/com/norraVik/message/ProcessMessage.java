package com.norraVik.message;

import android.os.Bundle;

import com.norraVik.core.CoService;

/**
 * Type 50001: a screen (sub-type 0) joins the background service's clients, or (1) leaves
 * them. The service answers a join with its own pid.
 */
public class ProcessMessage extends BaseMessage {
	public static final int TYPE = 50001;

	private ProcessMessage(Bundle data) {
		super(TYPE, data);
	}

	public static ProcessMessage create(int subType, int pid, String className) {
		ProcessMessage msg = new ProcessMessage(null);
		msg.setSubType(subType);
		msg.m_data.putInt("pid", pid);
		msg.m_data.putString("className", className);
		return msg;
	}

	public static ProcessMessage parse(Bundle data) {
		return new ProcessMessage(data);
	}

	public int getPid() {
		return m_data.getInt("pid");
	}

	public String getClassName() {
		return m_data.getString("className");
	}

	/** Sends the service's sign-in state (LoginStateMessage) to the screens. */
	public static void sendState(CoService service) {
		service.sendObject(LoginStateMessage.create(service.getLoginState().getState()));
	}
}
