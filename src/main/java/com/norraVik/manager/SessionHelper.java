package com.norraVik.manager;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.state.ConnectingState;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OfflineState;
import com.norraVik.state.OnlineState;

/**
 * Ends what belongs to a signed-in session when the session ends: when the service goes from
 * online straight to offline (the user signed out, or was put out by a sign-in elsewhere; a
 * dropped connection goes to reconnecting instead), the status-bar notices of the session are
 * removed, its message count forgotten and a tone still playing stopped. When a sign-in from the
 * login screen brings an account online the message count starts afresh (a reconnect keeps it).
 */
public class SessionHelper implements LoginStateMachine.StateListener {
	private final CoService m_service;

	public SessionHelper(CoService service) {
		m_service = service;
		service.getLoginState().addStateListener(this);
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		if (oldState == OnlineState.ID && newState == OfflineState.ID) {
			Logger.debug("SessionHelper, session ended, notices removed");
			StatusBarNotifier.cancel();
			StatusBarNotifier.reset();
			if (m_service.getSoundPlayer() != null) {
				m_service.stopNotificationSound();
			}
		} else if (newState == OnlineState.ID && oldState == ConnectingState.ID) {
			StatusBarNotifier.reset();
		}
	}
}
