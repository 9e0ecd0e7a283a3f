package com.norraVik.protocol;

import android.os.Handler;
import android.os.Looper;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;

import org.json.JSONObject;

/**
 * Command 3, the heartbeat. While online a heartbeat {} goes to the server every 30 seconds and
 * the server answers {"code": 0}. When two heartbeats in a row stay unanswered the connection is
 * taken for dead and given up, which starts the reconnect.
 */
public class HeartbeatProtocol extends BaseProtocol implements LoginStateMachine.StateListener {
	public static final int CMD = 3;
	public static final long INTERVAL = 30 * 1000L;
	private static final int MAX_UNANSWERED = 2;

	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private int m_unanswered = 0;

	private final Runnable m_beat = new Runnable() {
		@Override
		public void run() {
			beat();
		}
	};

	public HeartbeatProtocol(CoService service) {
		super(service, CMD);
		service.getLoginState().addStateListener(this);
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		m_handler.removeCallbacks(m_beat);
		m_unanswered = 0;
		if (newState == OnlineState.ID) {
			m_handler.postDelayed(m_beat, INTERVAL);
		}
	}

	@Override
	public void handle(JSONObject body) {
		m_unanswered = 0;
		if (body.optInt("code", -1) != 0) {
			Logger.warn("HeartbeatProtocol, error reply: " + body.optString("error"));
		}
	}

	private void beat() {
		if (m_service.getLoginState().getState() != OnlineState.ID) {
			return;
		}
		if (m_unanswered >= MAX_UNANSWERED) {
			Logger.warn("HeartbeatProtocol, " + m_unanswered + " heartbeats unanswered, connection given up");
			m_unanswered = 0;
			m_service.getSessionManager().getConnection().disconnect();
			return;
		}
		if (send(m_service, CMD, new JSONObject())) {
			m_unanswered++;
		}
		m_handler.postDelayed(m_beat, INTERVAL);
	}
}
