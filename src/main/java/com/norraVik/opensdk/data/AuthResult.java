package com.norraVik.opensdk.data;

import android.net.Uri;
import android.os.Bundle;

import com.norraVik.message.BaseMessage;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Type 74, the authorization screens' requests to the background service (an "op" of the account
 * web service's /zmauth with its fields) and its answers, by result code: RESULT_AUTH (the
 * authorization: success, or the service's code and why), RESULT_GAME (the game's name and logo),
 * RESULT_ACCOUNT (the account's name and head).
 */
public class AuthResult extends BaseMessage {
	public static final int TYPE = 74;
	public static final int RESULT_AUTH = 1;
	public static final int RESULT_GAME = 2;
	public static final int RESULT_ACCOUNT = 3;

	private AuthResult(Bundle data) {
		super(TYPE, data);
	}

	public static AuthResult fromBundle(Bundle data) {
		return new AuthResult(data);
	}

	/** A request: the fields' names and values in turn ("op" first). */
	public static AuthResult request(String... keyValues) {
		AuthResult msg = new AuthResult(null);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			msg.m_data.putString(keyValues[i], keyValues[i + 1]);
		}
		return msg;
	}

	/** The request as a query ("op=info&gameId=7..."). */
	public String toQuery() {
		Uri.Builder query = new Uri.Builder();
		for (String key : m_data.keySet()) {
			query.appendQueryParameter(key, m_data.getString(key));
		}
		return query.build().getEncodedQuery();
	}

	/** The answer of kind resultCode from the web service's reply ({"code": 0, ...} or a code and "error"). */
	public static AuthResult answer(int resultCode, JSONObject reply) {
		AuthResult msg = new AuthResult(null);
		msg.setSubType(resultCode);
		for (Iterator<String> keys = reply.keys(); keys.hasNext();) {
			String key = keys.next();
			msg.m_data.putString(key, String.valueOf(reply.opt(key)));
		}
		return msg;
	}

	public String getOp() {
		return m_data.getString("op");
	}

	public int getResultCode() {
		return getSubType();
	}

	public boolean isSuccess() {
		return getErrorCode() == 0;
	}

	public int getErrorCode() {
		return Integer.parseInt(m_data.getString("code", "-1"));
	}

	public String getErrorMsg() {
		return m_data.getString("error");
	}

	public String getAccount() {
		return m_data.getString("account");
	}

	public String getAccountId() {
		return m_data.getString("uid");
	}

	public String getToken() {
		return m_data.getString("token");
	}

	public String getGameName() {
		return m_data.getString("gameName");
	}

	public String getLogo() {
		return m_data.getString("logo");
	}

	public String getUserName() {
		return m_data.getString("nick");
	}

	public String getCustomHeadUrl() {
		return m_data.getString("headUrl");
	}

	public int getSysHeadId() {
		return Integer.parseInt(m_data.getString("head", "0"));
	}
}
