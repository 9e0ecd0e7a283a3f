package com.norraVik.state;

import com.norraVik.login.LoginRequest;

/** Not signed in and not trying to: a sign-in starts connecting. */
public class OfflineState extends LoginState {
	public static final int ID = 0;

	@Override
	public int getId() {
		return ID;
	}

	@Override
	protected void enter(LoginStateMachine machine) {
		machine.closeConnection();
		machine.setRequest(null);
	}

	@Override
	protected void onLogin(LoginStateMachine machine, LoginRequest request) {
		machine.setRequest(request);
		machine.changeState(request.isBackground() ? ReconnectingState.ID : ConnectingState.ID);
		machine.openConnection();
	}

	@Override
	protected void onKickedOut(LoginStateMachine machine) {
		// already offline
	}

	@Override
	protected void onLogout(LoginStateMachine machine) {
		// already offline
	}
}
