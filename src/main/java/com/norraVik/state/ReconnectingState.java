package com.norraVik.state;

import com.norraVik.misc.Logger;

/**
 * The connection dropped while signed in (or the service signs in by itself): the service is
 * asked to sign in again, and asked again after a growing pause while the server cannot be
 * reached. Without a network it waits for the network to come back (the service reconnects on
 * a network change). It ends online, or offline when the server refuses the sign-in or the
 * service has nothing to sign in with.
 */
public class ReconnectingState extends ConnectingState {
	public static final int ID = 2;
	private static final long FIRST_DELAY = 5 * 1000L;
	private static final long MAX_DELAY = 60 * 1000L;

	private long m_delay = FIRST_DELAY;
	private LoginStateMachine m_machine = null;

	private final Runnable m_attempt = new Runnable() {
		@Override
		public void run() {
			attempt();
		}
	};

	@Override
	public int getId() {
		return ID;
	}

	@Override
	protected void enter(LoginStateMachine machine) {
		m_machine = machine;
		m_delay = FIRST_DELAY;
		machine.post(m_attempt, 0);
	}

	@Override
	protected void exit(LoginStateMachine machine) {
		machine.removeCallbacks(m_attempt);
	}

	@Override
	protected void onConnectFailed(LoginStateMachine machine, String error) {
		retryLater(machine);
	}

	@Override
	protected void onConnectionLost(LoginStateMachine machine) {
		retryLater(machine);
	}

	/** Asks the service to sign in again unless a sign-in is already on its way. */
	private void attempt() {
		LoginStateMachine machine = m_machine;
		if (machine == null || machine.getState() != ID || machine.isConnectionActive()) {
			return;
		}
		machine.getService().requestReconnect();
		if (machine.getState() != ID || machine.isConnectionActive()) {
			return;
		}
		if (machine.isNetworkConnected()) {
			Logger.info("ReconnectingState, the service does not sign in again, offline");
			machine.changeState(OfflineState.ID);
		} else {
			Logger.info("ReconnectingState, no network, waiting for it");
		}
	}

	private void retryLater(LoginStateMachine machine) {
		Logger.info("ReconnectingState, next attempt in " + m_delay + " ms");
		machine.removeCallbacks(m_attempt);
		machine.post(m_attempt, m_delay);
		m_delay = Math.min(m_delay * 2, MAX_DELAY);
	}
}
