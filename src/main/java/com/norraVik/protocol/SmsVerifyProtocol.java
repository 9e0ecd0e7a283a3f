package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.net.PacketSender;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 97: Verifies the account by SMS or voice code. */
public class SmsVerifyProtocol extends BaseProtocol {
	public static final int CMD = 97;

	public SmsVerifyProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks for the id of a friend to verify with. */
	public static boolean requestFriendId(PacketSender sender, int userId, String name) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "requestFriendId");
			body.put("userId", userId);
			body.put("name", name);
		} catch (JSONException e) {
			Logger.error("SmsVerifyProtocol.requestFriendId: " + e.getMessage());
			return false;
		}
		return sender.send(CMD, body);
	}

	/** Sends whether the verification code was right. */
	public static boolean sendVerifyResult(CoService service, boolean success) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendVerifyResult");
			body.put("success", success);
		} catch (JSONException e) {
			Logger.error("SmsVerifyProtocol.sendVerifyResult: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Sends the code of the SMS, with the device's name. */
	public static boolean sendSmsCode(CoService service, String nickname, String code) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "sendSmsCode");
			body.put("nickname", nickname);
			body.put("code", code);
		} catch (JSONException e) {
			Logger.error("SmsVerifyProtocol.sendSmsCode: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}

	/** Asks for the verification code by a voice call. */
	public static boolean requestVoiceCode(CoService service, int uid) {
		JSONObject body = new JSONObject();
		try {
			body.put("op", "requestVoiceCode");
			body.put("uid", uid);
		} catch (JSONException e) {
			Logger.error("SmsVerifyProtocol.requestVoiceCode: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
