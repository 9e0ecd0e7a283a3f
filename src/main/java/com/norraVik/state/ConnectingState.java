package com.norraVik.state;

import com.norraVik.login.LoginRequest;

/**
 * A sign-in asked for by a screen is under way: connecting, then waiting for the server's
 * answer. It ends online, or offline with the screens told why.
 */
public class ConnectingState extends LoginState {
	public static final int ID = 1;

	@Override
	public int getId() {
		return ID;
	}

	/** A newer sign-in replaces the one under way; it is sent once the connection is up. */
	@Override
	protected void onLogin(LoginStateMachine machine, LoginRequest request) {
		machine.setRequest(request);
		machine.openConnection();
	}

	@Override
	protected void onConnected(LoginStateMachine machine) {
		machine.sendRequest();
	}

	@Override
	protected void onConnectFailed(LoginStateMachine machine, String error) {
		machine.sendLoginFailed(machine.getConnectErrorText());
		machine.changeState(OfflineState.ID);
	}

	@Override
	protected void onConnectionLost(LoginStateMachine machine) {
		machine.sendLoginFailed(machine.getConnectErrorText());
		machine.changeState(OfflineState.ID);
	}

	@Override
	protected void onLoginSuccess(LoginStateMachine machine) {
		machine.changeState(OnlineState.ID);
	}

	@Override
	protected void onLoginFailed(LoginStateMachine machine, String error) {
		machine.sendLoginFailed(error);
		machine.changeState(OfflineState.ID);
	}
}
