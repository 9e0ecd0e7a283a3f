package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.User;

import org.json.JSONObject;

/**
 * Command 33: Loads the signed-in user's profile. Request {}; the reply is {"code": 0, "uid",
 * "account", "nick", "signature", "sex", "province", "city", "area", "head" and, for a picture, "picture"} or an error code with
 * "error". The reply goes to the screens as SetInfoMessage sub-type 0 (SetInfoMessage carries
 * ProfileEditProtocol's replies the same way); a success also refreshes the user state and the
 * user's own contact.
 */
public class ProfileProtocol extends BaseProtocol {
	public static final int CMD = 33;

	public ProfileProtocol(CoService service) {
		super(service, CMD);
	}

	/** Asks the server for the own profile; false when there is no connection. */
	public static boolean request(CoService service) {
		return send(service, CMD, new JSONObject());
	}

	@Override
	public void handle(JSONObject body) {
		m_service.sendObject(toMessage(m_service, SetInfoMessage.SUB_LOAD, body));
	}

	/**
	 * The screens' message of a profile reply of the given sub-type: the code, the error, and on
	 * success the profile, which also updates the service's record of the user.
	 */
	static SetInfoMessage toMessage(CoService service, int subType, JSONObject body) {
		SetInfoMessage msg = SetInfoMessage.create(subType);
		int code = body.optInt("code", -1);
		if (code != 0) {
			String error = body.optString("error", "error " + code);
			Logger.warn("ProfileProtocol, profile request " + subType + " refused: " + error);
			msg.setResult(code, error);
			return msg;
		}
		msg.setResult(0, null);
		msg.setAccount(body.optString("account", ""));
		msg.setNick(body.optString("nick", ""));
		msg.setSignature(body.optString("signature", ""));
		msg.setSex(body.optInt("sex", SetInfoMessage.SEX_UNSET));
		msg.setProvince(body.optString("province", ""));
		msg.setCity(body.optString("city", ""));
		msg.setArea(body.optString("area", ""));
		msg.setHead(body.optInt("head", 0));
		msg.setHeadPic(body.optString("picture", ""));

		service.getUserState().nick = msg.getNick();
		User self = service.getContactStore() != null ? service.getContactStore().getSelf() : null;
		if (self != null) {
			self.setName(msg.getNick());
			self.setSignature(msg.getSignature());
		}
		return msg;
	}
}
