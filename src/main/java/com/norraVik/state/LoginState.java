package com.norraVik.state;

import com.norraVik.login.LoginRequest;
import com.norraVik.misc.Logger;

/**
 * One state of the background service's sign-in (LoginStateMachine): it decides what each event
 * of the sign-in and of the connection leads to. By default an event that a state does not
 * expect is logged and left alone, while a kick-out or a log-out always ends offline.
 */
public abstract class LoginState {
	/** The state's number as the screens see it: 0 offline, 1 connecting, 2 reconnecting, 3 online. */
	public abstract int getId();

	/** Called when the machine enters this state. */
	protected void enter(LoginStateMachine machine) {
	}

	/** Called when the machine leaves this state. */
	protected void exit(LoginStateMachine machine) {
	}

	/** A sign-in is asked for. */
	protected void onLogin(LoginStateMachine machine, LoginRequest request) {
		ignored("login of " + request.getAccount());
	}

	/** The connection to the server is up. */
	protected void onConnected(LoginStateMachine machine) {
		ignored("connected");
	}

	/** The connection to the server could not be made. */
	protected void onConnectFailed(LoginStateMachine machine, String error) {
		ignored("connect failed: " + error);
	}

	/** The connection to the server dropped. */
	protected void onConnectionLost(LoginStateMachine machine) {
		ignored("connection lost");
	}

	/** The server accepted the sign-in. */
	protected void onLoginSuccess(LoginStateMachine machine) {
		ignored("login success");
	}

	/** The server refused the sign-in. */
	protected void onLoginFailed(LoginStateMachine machine, String error) {
		ignored("login failed: " + error);
	}

	/** The account was signed in elsewhere and this connection was put out. */
	protected void onKickedOut(LoginStateMachine machine) {
		machine.changeState(OfflineState.ID);
	}

	/** The user signs out. */
	protected void onLogout(LoginStateMachine machine) {
		machine.changeState(OfflineState.ID);
	}

	private void ignored(String event) {
		Logger.debug(getClass().getSimpleName() + ", ignored: " + event);
	}
}
