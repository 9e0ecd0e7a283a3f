package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The requests a protocol has sent and whose answers have not come yet, oldest first (the
 * server answers in order). When the sign-in state leaves online no answer will come, and each
 * request still waiting goes to onLost.
 */
public abstract class PendingRequests<T> {
	private final ArrayDeque<T> m_waiting = new ArrayDeque<T>();

	protected PendingRequests(CoService service) {
		service.getLoginState().addStateListener(new LoginStateMachine.StateListener() {
			@Override
			public void onStateChanged(int oldState, int newState) {
				if (newState != OnlineState.ID) {
					T request;
					while ((request = pollFirst()) != null) {
						onLost(request);
					}
				}
			}
		});
	}

	/** A request whose answer will not come. */
	protected abstract void onLost(T request);

	/**
	 * Sends the packet, request waiting for its answer; false, with nothing waiting, when it
	 * cannot go out. Queued before sending: the answer may come before send returns.
	 */
	public boolean send(CoService service, int cmd, JSONObject body, T request) {
		synchronized (m_waiting) {
			m_waiting.addLast(request);
		}
		if (BaseProtocol.send(service, cmd, body)) {
			return true;
		}
		synchronized (m_waiting) {
			m_waiting.removeLastOccurrence(request);
		}
		return false;
	}

	/** The oldest waiting request, taken out; null when none waits. */
	public T pollFirst() {
		synchronized (m_waiting) {
			return m_waiting.pollFirst();
		}
	}

	/** The waiting requests, oldest first. */
	public List<T> getWaiting() {
		synchronized (m_waiting) {
			return new ArrayList<T>(m_waiting);
		}
	}

	public boolean remove(T request) {
		synchronized (m_waiting) {
			return m_waiting.remove(request);
		}
	}
}
