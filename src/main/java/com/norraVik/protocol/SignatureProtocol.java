package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.SignatureMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;

import org.json.JSONObject;

/**
 * Command 25: Sets the signed-in user's signature. The request {"signature"} is sent by the
 * PushHandler when a screen changes it (SignatureMessage); the reply {"code": 0, "signature"}
 * (or an error code with "error") goes back to the screens as a SignatureMessage with the
 * signature the server keeps, or the error.
 */
public class SignatureProtocol extends BaseProtocol {
	public static final int CMD = 25;

	public SignatureProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		int code = body.optInt("code", -1);
		if (code != 0) {
			String error = body.optString("error", "error " + code);
			Logger.warn("SignatureProtocol, signature refused: " + error);
			SignatureMessage answer = SignatureMessage.create(null);
			answer.setResult(code, error);
			m_service.sendObject(answer);
			return;
		}
		String signature = body.optString("signature", "");
		User self = m_service.getContactStore() != null ? m_service.getContactStore().getSelf() : null;
		if (self != null) {
			self.setSignature(signature);
		}
		SignatureMessage answer = SignatureMessage.create(signature);
		answer.setResult(0, null);
		m_service.sendObject(answer);
	}
}
