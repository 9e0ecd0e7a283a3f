package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.login.LoginRequest;
import com.norraVik.manager.FileInfo;
import com.norraVik.manager.UserState;
import com.norraVik.message.NotifyMessage;
import com.norraVik.misc.Logger;
import com.norraVik.state.ConnectingState;
import com.norraVik.state.LoginStateMachine;
import com.norraVik.state.OnlineState;
import com.norraVik.state.ReconnectingState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 1, the sign-in. Request {"account", "password", "background"}; the reply is
 * {"code": 0, "uid", "account", "nick", "token"} or an error code with "error". A success fills
 * the user state, keeps the sign-in record (for the automatic and the background sign-in),
 * moves the service online and tells the screens (NotifyMessage 0); an error tells the screens
 * why (NotifyMessage 2) and leaves the service offline.
 */
public class AccountProtocol extends BaseProtocol {
	public static final int CMD = 1;

	public AccountProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the sign-in request; false when there is no connection. */
	public static boolean request(CoService service, LoginRequest request) {
		JSONObject body = new JSONObject();
		try {
			body.put("account", request.getAccount() != null ? request.getAccount() : "");
			body.put("password", request.getPassword() != null ? request.getPassword() : "");
			body.put("background", request.isBackground());
		} catch (JSONException e) {
			Logger.error("AccountProtocol, request cannot be built: " + e);
			return false;
		}
		Logger.info("AccountProtocol, sign-in request for " + request.getAccount());
		return send(service, CMD, body);
	}

	@Override
	public void handle(JSONObject body) {
		LoginStateMachine machine = m_service.getLoginState();
		int state = machine.getState();
		LoginRequest request = machine.getRequest();
		if ((state != ConnectingState.ID && state != ReconnectingState.ID) || request == null) {
			Logger.warn("AccountProtocol, sign-in reply in state " + state + " ignored");
			return;
		}
		int code = body.optInt("code", -1);
		if (code != 0) {
			String error = body.optString("error", "sign-in refused (" + code + ")");
			Logger.warn("AccountProtocol, sign-in of " + request.getAccount() + " refused: " + error);
			machine.onLoginFailed(error);
			return;
		}

		String account = body.optString("account", request.getAccount());
		int uid = body.optInt("uid", -1);
		String nick = body.optString("nick", account);
		String token = body.optString("token", null);
		Logger.info("AccountProtocol, " + account + " signed in, uid=" + uid);

		UserState userState = m_service.getUserState();
		userState.uid = uid;
		userState.account = account;
		userState.nick = nick;
		userState.token = token;
		userState.online = true;
		userState.active = true;

		saveRecord(account, uid, nick, token, request);
		m_service.saveUidToPrefs(account);

		machine.onLoginSuccess();
		if (machine.getState() != OnlineState.ID) {
			return;
		}
		NotifyMessage notifyMsg = NotifyMessage.create(0);
		notifyMsg.setAccount(account);
		m_service.sendObject(notifyMsg);
		ServerTimeProtocol.request(m_service);
	}

	/**
	 * Keeps the sign-in record in the MISC directory: the account, its password and user id, and
	 * both automatic sign-in flags, so that the service signs the account in again by itself.
	 */
	private void saveRecord(String account, int uid, String nick, String token, LoginRequest request) {
		String dir = m_service.getPathManager().getPath("MISC");
		FileInfo info = FileInfo.load(dir);
		if (info == null || !account.equals(info.getAccount())) {
			info = new FileInfo();
			info.setAccount(account);
		}
		info.setUserId(String.valueOf(uid));
		info.setNickName(nick);
		info.setToken(token);
		info.setPassword(request.getPassword());
		info.setLoginName(request.getUserName());
		info.setAutoLogin(true);
		info.setBackgroundLogin(true);
		info.setMiscPath(dir);
		if (!info.save(dir)) {
			Logger.error("AccountProtocol, the sign-in record of " + account + " cannot be kept");
		}
	}
}
