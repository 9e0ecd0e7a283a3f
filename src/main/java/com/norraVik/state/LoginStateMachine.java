package com.norraVik.state;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.norraVik.core.CoService;
import com.norraVik.login.LoginRequest;
import com.norraVik.message.NotifyMessage;
import com.norraVik.message.ProcessMessage;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.AccountProtocol;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The background service's sign-in state: 0 offline, 1 connecting, 2 reconnecting, 3 online
 * (OfflineState, ConnectingState, ReconnectingState, OnlineState). The events of the sign-in
 * and of the connection go to the current state, which decides the next one. A drop while
 * online moves to reconnecting, which asks the service to sign in again; a successful sign-in
 * moves to online, a failed one to offline. Each change is sent to the screens
 * (LoginStateMessage) and to the registered listeners. Everything runs on the main thread.
 */
public class LoginStateMachine {
	/** Told of every change of the sign-in state. */
	public interface StateListener {
		void onStateChanged(int oldState, int newState);
	}

	private final CoService m_service;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private final SparseArray<LoginState> m_states = new SparseArray<LoginState>();
	private final List<StateListener> m_listeners = new ArrayList<StateListener>();
	private LoginState m_current = null;
	/** The sign-in under way or last made; null while offline. */
	private LoginRequest m_request = null;

	public LoginStateMachine(CoService service) {
		m_service = service;
	}

	/** Adds a state under its number; the machine starts in the offline state. */
	public void addState(LoginState state) {
		m_states.put(state.getId(), state);
		if (m_current == null && state.getId() == OfflineState.ID) {
			m_current = state;
		}
	}

	/** The current state's number: 0 offline, 1 connecting, 2 reconnecting, 3 online. */
	public int getState() {
		return m_current != null ? m_current.getId() : OfflineState.ID;
	}

	public CoService getService() {
		return m_service;
	}

	/** The sign-in under way (or that brought the service online); null while offline. */
	public LoginRequest getRequest() {
		return m_request;
	}

	public void addStateListener(StateListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	// ---- events ----

	/** Starts a sign-in (LoginHelper.login). */
	public void login(LoginRequest request) {
		Logger.info("LoginStateMachine, login " + request.getAccount() + " in state " + getState()
				+ (request.isBackground() ? " (background)" : ""));
		current().onLogin(this, request);
	}

	public void onConnected() {
		current().onConnected(this);
	}

	public void onConnectFailed(String error) {
		current().onConnectFailed(this, error);
	}

	public void onConnectionLost() {
		current().onConnectionLost(this);
	}

	public void onLoginSuccess() {
		current().onLoginSuccess(this);
	}

	public void onLoginFailed(String error) {
		current().onLoginFailed(this, error);
	}

	public void onKickedOut() {
		current().onKickedOut(this);
	}

	public void onLogout() {
		current().onLogout(this);
	}

	// ---- for the states ----

	void changeState(int id) {
		LoginState next = m_states.get(id);
		if (next == null) {
			Logger.error("LoginStateMachine, no state " + id);
			return;
		}
		LoginState old = current();
		if (old == next) {
			return;
		}
		Logger.info("LoginStateMachine, state " + old.getId() + " -> " + id);
		old.exit(this);
		m_current = next;
		next.enter(this);
		if (m_current != next) {
			// enter moved on already; that change was reported
			return;
		}
		for (StateListener listener : new ArrayList<StateListener>(m_listeners)) {
			listener.onStateChanged(old.getId(), id);
		}
		ProcessMessage.sendState(m_service);
	}

	void setRequest(LoginRequest request) {
		m_request = request;
	}

	/** Opens the connection (the outcome comes as onConnected or onConnectFailed). */
	void openConnection() {
		if (!m_service.getSessionManager().open()) {
			onConnectFailed("no network");
		}
	}

	void closeConnection() {
		m_service.getSessionManager().getConnection().stop();
	}

	/** True while a connection is open or being made. */
	boolean isConnectionActive() {
		return m_service.getSessionManager().getConnection().isConnected()
				|| m_service.getSessionManager().getConnection().isConnecting();
	}

	boolean isNetworkConnected() {
		return m_service.getNetworkState() != null && m_service.getNetworkState().isConnected();
	}

	/** Sends the sign-in under way to the server. */
	void sendRequest() {
		if (m_request == null) {
			Logger.warn("LoginStateMachine, connected without a sign-in");
			return;
		}
		if (!AccountProtocol.request(m_service, m_request)) {
			onConnectionLost();
		}
	}

	/** Tells the screens that the sign-in failed, and why. */
	void sendLoginFailed(String error) {
		NotifyMessage msg = NotifyMessage.create(2);
		if (m_request != null && m_request.getAccount() != null) {
			msg.setAccount(m_request.getAccount());
		}
		msg.setError(error);
		m_service.sendObject(msg);
	}

	String getConnectErrorText() {
		return m_service.getString(R.string.login_connect_failed);
	}

	void post(Runnable task, long delayMillis) {
		m_handler.postDelayed(task, delayMillis);
	}

	void removeCallbacks(Runnable task) {
		m_handler.removeCallbacks(task);
	}

	private LoginState current() {
		if (m_current == null) {
			m_current = m_states.get(OfflineState.ID);
		}
		return m_current;
	}
}
