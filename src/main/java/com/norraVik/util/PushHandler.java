package com.norraVik.util;

import com.norraVik.core.CoService;
import com.norraVik.message.SignatureMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;
import com.norraVik.protocol.SignatureProtocol;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes the signed-in user's own changes that the screens make (the signature) up to the
 * server. A change made while the service is not online waits and goes out as soon as it is
 * online again; a newer change replaces a waiting one. reset() drops what waits (a new sign-in
 * begins, perhaps of another account).
 */
public class PushHandler implements LoginStateMachine.StateListener {
	private final CoService m_service;
	/** The signature waiting to be sent, or null. */
	private String m_pendingSignature = null;

	public PushHandler(CoService service) {
		m_service = service;
		service.getLoginState().addStateListener(this);
	}

	/** Drops the changes waiting to be sent. */
	public synchronized void reset() {
		m_pendingSignature = null;
	}

	/**
	 * The user set a new signature: the user's own contact takes it at once, and it is sent to
	 * the server now, or once online.
	 */
	public void onSignatureChanged(SignatureMessage msg) {
		String signature = msg.getSignature();
		User self = m_service.getContactStore().getSelf();
		if (self != null) {
			self.setSignature(signature);
		}
		synchronized (this) {
			m_pendingSignature = signature;
		}
		Logger.debug("PushHandler, new signature \"" + signature + "\"");
		flush();
	}

	@Override
	public void onStateChanged(int oldState, int newState) {
		if (newState == OnlineState.ID) {
			flush();
		}
	}

	/** Sends what waits, when online. */
	private void flush() {
		String signature;
		synchronized (this) {
			signature = m_pendingSignature;
		}
		if (signature == null || m_service.getLoginState().getState() != OnlineState.ID) {
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("signature", signature);
		} catch (JSONException e) {
			Logger.error("PushHandler, signature cannot be sent: " + e);
			return;
		}
		if (m_service.getDataStore().send(SignatureProtocol.CMD, body)) {
			synchronized (this) {
				if (signature.equals(m_pendingSignature)) {
					m_pendingSignature = null;
				}
			}
		}
	}
}
