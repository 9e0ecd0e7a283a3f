package com.norraVik.state;

import com.norraVik.login.LoginRequest;

/** Signed in. A dropped connection moves to reconnecting; a new sign-in starts afresh. */
public class OnlineState extends LoginState {
	public static final int ID = 3;

	@Override
	public int getId() {
		return ID;
	}

	@Override
	protected void exit(LoginStateMachine machine) {
		machine.getService().getUserState().online = false;
	}

	@Override
	protected void onConnectionLost(LoginStateMachine machine) {
		machine.changeState(ReconnectingState.ID);
	}

	/**
	 * A sign-in while online (a forced sign-in, or the service's own after a network change)
	 * starts on a new connection.
	 */
	@Override
	protected void onLogin(LoginStateMachine machine, LoginRequest request) {
		machine.closeConnection();
		machine.setRequest(request);
		machine.changeState(request.isBackground() ? ReconnectingState.ID : ConnectingState.ID);
		machine.openConnection();
	}
}
