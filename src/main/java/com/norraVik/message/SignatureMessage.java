package com.norraVik.message;

import android.os.Bundle;

/**
 * Type 9: the signed-in user has a new signature (the line shown under their name). The service's
 * answer to the screens (SignatureProtocol) has code 0 when the server keeps the signature.
 */
public class SignatureMessage extends ResultMessage {
	public static final int TYPE = 9;

	private SignatureMessage(Bundle data) {
		super(TYPE, data);
	}

	public static SignatureMessage create(String signature) {
		SignatureMessage msg = new SignatureMessage(null);
		msg.m_data.putString("signature", signature);
		return msg;
	}

	public static SignatureMessage parse(Bundle data) {
		return new SignatureMessage(data);
	}

	/** The new signature; empty when the user cleared it. */
	public String getSignature() {
		return m_data.getString("signature", "");
	}
}
