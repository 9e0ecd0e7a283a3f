package com.norraVik.protocol;

import android.os.Message;

import com.norraVik.core.CoService;
import com.norraVik.core.PmHandler;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.misc.Logger;
import com.zallarix.implayer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 34: Edits the signed-in user's profile, one field a request:
 * {"field": "nick" | "sex" | "location" | "area", with "nick", "sex", "province" and "city", or
 * "area"}. The reply is {"code": 0, "field", and the whole profile} or an error code with
 * "error" and "field". The screens ask through SetInfoMessage (type 7), whose handler this
 * protocol registers with the service: sub-type 0 loads the profile (ProfileProtocol), 1-4 edit
 * a field, 5 sets the head (AvatarProtocol). Each answer goes back to the screens as a SetInfoMessage of the request's sub-type;
 * without a connection the answer says so at once.
 */
public class ProfileEditProtocol extends BaseProtocol {
	public static final int CMD = 34;

	private static final String[] FIELDS = {null, "nick", "sex", "location", "area"};

	public ProfileEditProtocol(CoService service) {
		super(service, CMD);
		service.registerPmHandler(SetInfoMessage.TYPE, new PmHandler.Callback() {
			@Override
			public void handle(Message msg) {
				onScreenRequest(SetInfoMessage.parse(msg.getData()));
			}
		});
	}

	/** A screen's SetInfoMessage: load the profile, or send the edit of one field. */
	private void onScreenRequest(SetInfoMessage msg) {
		int subType = msg.getSubType();
		boolean sent;
		if (subType == SetInfoMessage.SUB_LOAD) {
			sent = ProfileProtocol.request(m_service);
		} else if (subType == SetInfoMessage.SUB_HEAD) {
			sent = AvatarProtocol.request(m_service, msg);
		} else if (subType > 0 && subType < FIELDS.length) {
			sent = request(m_service, subType, msg);
		} else {
			Logger.warn("ProfileEditProtocol, SetInfoMessage sub-type " + subType + " not handled");
			return;
		}
		if (!sent) {
			SetInfoMessage answer = SetInfoMessage.create(subType);
			answer.setResult(-1, m_service.getString(R.string.account_no_connection));
			m_service.sendObject(answer);
		}
	}

	/** Sends the edit of the field of the sub-type; false when there is no connection. */
	public static boolean request(CoService service, int subType, SetInfoMessage msg) {
		JSONObject body = new JSONObject();
		try {
			body.put("field", FIELDS[subType]);
			switch (subType) {
				case SetInfoMessage.SUB_NICK:
					body.put("nick", msg.getNick());
					break;
				case SetInfoMessage.SUB_SEX:
					body.put("sex", msg.getSex());
					break;
				case SetInfoMessage.SUB_LOCATION:
					body.put("province", msg.getProvince());
					body.put("city", msg.getCity());
					break;
				default:
					body.put("area", msg.getArea());
					break;
			}
		} catch (JSONException e) {
			Logger.error("ProfileEditProtocol, request cannot be built: " + e);
			return false;
		}
		Logger.info("ProfileEditProtocol, edit of " + FIELDS[subType]);
		return send(service, CMD, body);
	}

	@Override
	public void handle(JSONObject body) {
		String field = body.optString("field", "");
		int subType = -1;
		for (int i = 1; i < FIELDS.length; i++) {
			if (FIELDS[i].equals(field)) {
				subType = i;
			}
		}
		if (subType < 0) {
			super.handle(body);
			return;
		}
		m_service.sendObject(ProfileProtocol.toMessage(m_service, subType, body));
	}
}
