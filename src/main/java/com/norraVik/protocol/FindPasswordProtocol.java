package com.norraVik.protocol;

import android.os.Handler;
import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.manager.FileInfo;
import com.norraVik.message.AccountMessage;
import com.norraVik.misc.Logger;
import com.norraVik.net.ConnectionController;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Command 50: Recovers a forgotten password, and the account's other password and mail
 * requests, told apart by "op" (the reply repeats it; code 0 or an error code with "error"):
 * "change" {"old_password", "password"} for the signed-in user; "register" {"mail", "password",
 * "nick"} makes an account named by its mail; "mail_code" {"mail"} has the server mail a reset
 * code; "reset" {"mail", "code", "password"} sets a new password with that code. The screens ask
 * through AccountMessage (type 8), whose handler this protocol registers with the service, and
 * get an AccountMessage of the same sub-type back. "change" goes over the signed-in connection;
 * the others are made before any sign-in, so each goes over a connection of its own that ends
 * with the reply.
 */
public class FindPasswordProtocol extends BaseProtocol {
	public static final int CMD = 50;

	private static final String[] OPS = {"change", "register", "mail_code", "reset"};
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	private final Handler m_mainHandler;
	/** The new password of the change under way, kept in the sign-in record once the server takes it. */
	private String m_pendingPassword = null;

	public FindPasswordProtocol(CoService service) {
		super(service, CMD);
		m_mainHandler = new Handler(service.getMainLooper());
		service.registerPmHandler(AccountMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				onScreenRequest(AccountMessage.parse(msg.getData()));
			}
		});
	}

	/** A screen's AccountMessage: builds the request of its sub-type and sends it. */
	private void onScreenRequest(AccountMessage msg) {
		int subType = msg.getSubType();
		if (subType < 0 || subType >= OPS.length) {
			Logger.warn("FindPasswordProtocol, AccountMessage sub-type " + subType + " not handled");
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("op", OPS[subType]);
			switch (subType) {
				case AccountMessage.SUB_CHANGE_PASSWORD:
					body.put("old_password", msg.getOldPassword());
					body.put("password", msg.getPassword());
					break;
				case AccountMessage.SUB_REGISTER_BY_MAIL:
					body.put("mail", msg.getMail());
					body.put("password", msg.getPassword());
					body.put("nick", msg.getNick());
					break;
				case AccountMessage.SUB_MAIL_RESET_CODE:
					body.put("mail", msg.getMail());
					break;
				default:
					body.put("mail", msg.getMail());
					body.put("code", msg.getResetCode());
					body.put("password", msg.getPassword());
					break;
			}
		} catch (JSONException e) {
			Logger.error("FindPasswordProtocol, request cannot be built: " + e);
			return;
		}
		Logger.info("FindPasswordProtocol, " + OPS[subType] + " request");
		if (subType == AccountMessage.SUB_CHANGE_PASSWORD) {
			m_pendingPassword = msg.getPassword();
			if (!send(m_service, CMD, body)) {
				handle(failure(OPS[subType]));
			}
		} else {
			requestOnOwnConnection(body);
		}
	}

	/**
	 * Sends one request over a connection of its own, on a worker thread, and hands the reply (or
	 * the failure to get one) to handle on the service's main thread.
	 */
	private void requestOnOwnConnection(final JSONObject body) {
		final String address = getServerAddress();
		final String op = body.optString("op");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = exchange(address, body);
				final JSONObject answer = reply != null ? reply : failure(op);
				m_mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handle(answer);
					}
				});
			}
		}, "FindPassword-" + op);
		thread.setDaemon(true);
		thread.start();
	}

	/** One request and its reply's body over a new connection; null when that fails. */
	private static JSONObject exchange(String address, JSONObject body) {
		int colon = address.lastIndexOf(':');
		if (colon <= 0) {
			Logger.error("FindPasswordProtocol, bad server address: " + address);
			return null;
		}
		Socket socket = new Socket();
		try {
			int port = Integer.parseInt(address.substring(colon + 1).trim());
			socket.connect(new InetSocketAddress(address.substring(0, colon).trim(), port), CONNECT_TIMEOUT);
			socket.setSoTimeout(READ_TIMEOUT);
			JSONObject packet = new JSONObject();
			packet.put("cmd", CMD);
			packet.put("seq", 1);
			packet.put("body", body);
			Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			writer.write(packet.toString());
			writer.write('\n');
			writer.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				JSONObject reply = new JSONObject(line);
				if (reply.optInt("cmd") == CMD) {
					JSONObject replyBody = reply.optJSONObject("body");
					return replyBody != null ? replyBody : new JSONObject();
				}
			}
			Logger.warn("FindPasswordProtocol, the server closed the connection without a reply");
		} catch (IOException | JSONException | NumberFormatException e) {
			Logger.warn("FindPasswordProtocol, request failed: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed either way
			}
		}
		return null;
	}

	private String getServerAddress() {
		String address = null;
		if (m_service.appConfig != null) {
			address = m_service.appConfig.getStringValue(ConnectionController.SERVER_KEY);
		}
		if (address == null || address.trim().length() == 0) {
			address = m_service.getString(R.string.im_server);
		}
		return address.trim();
	}

	/** The reply that stands for a request the server could not be asked. */
	private JSONObject failure(String op) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", op);
			body.put("code", -1);
			body.put("error", m_service.getString(R.string.account_no_connection));
		} catch (JSONException e) {
			// plain values cannot fail
		}
		return body;
	}

	@Override
	public void handle(JSONObject body) {
		String op = body.optString("op", "");
		int subType = -1;
		for (int i = 0; i < OPS.length; i++) {
			if (OPS[i].equals(op)) {
				subType = i;
			}
		}
		if (subType < 0) {
			super.handle(body);
			return;
		}
		int code = body.optInt("code", -1);
		AccountMessage answer = AccountMessage.create(subType);
		answer.setResult(code, code == 0 ? null : body.optString("error", "error " + code));
		if (code != 0) {
			Logger.warn("FindPasswordProtocol, " + op + " refused: " + answer.getError());
		} else if (subType == AccountMessage.SUB_CHANGE_PASSWORD) {
			keepNewPassword();
		}
		if (subType == AccountMessage.SUB_CHANGE_PASSWORD) {
			m_pendingPassword = null;
		}
		m_service.sendObject(answer);
	}

	/** The sign-in record takes the new password, so that the service signs in with it again. */
	private void keepNewPassword() {
		if (m_pendingPassword == null) {
			return;
		}
		String dir = m_service.getPathManager().getPath("MISC");
		FileInfo info = FileInfo.load(dir);
		String account = m_service.getUserState().account;
		if (info != null && account != null && account.equals(info.getAccount())) {
			info.setPassword(m_pendingPassword);
			if (!info.save(dir)) {
				Logger.error("FindPasswordProtocol, the sign-in record cannot take the new password");
			}
		}
	}
}
