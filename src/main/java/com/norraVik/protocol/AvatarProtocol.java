package com.norraVik.protocol;

import android.util.Base64;

import com.norraVik.core.CoService;
import com.norraVik.message.SetInfoMessage;
import com.norraVik.misc.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Command 26: Sets and loads users' avatars. The own head is set by {"head": n}, one of the
 * default heads, or {"picture": Base64}, a picture of the user's own; the reply is the whole
 * profile (ProfileProtocol) with "head" (-1 for a picture) and the "picture". The screens ask
 * through SetInfoMessage sub-type 5 (ProfileEditProtocol) and hear the answer as that sub-type.
 */
public class AvatarProtocol extends BaseProtocol {
	public static final int CMD = 26;

	public AvatarProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the head of msg (its picture file, or its default head); false when it cannot be sent. */
	public static boolean request(CoService service, SetInfoMessage msg) {
		JSONObject body = new JSONObject();
		try {
			if (msg.getHeadPath() != null) {
				byte[] picture = Files.readAllBytes(new File(msg.getHeadPath()).toPath());
				body.put("picture", Base64.encodeToString(picture, Base64.NO_WRAP));
			} else {
				body.put("head", msg.getHead());
			}
		} catch (IOException | JSONException e) {
			Logger.warn("AvatarProtocol, the head cannot be sent: " + e);
			return false;
		}
		return send(service, CMD, body);
	}

	@Override
	public void handle(JSONObject body) {
		m_service.sendObject(ProfileProtocol.toMessage(m_service, SetInfoMessage.SUB_HEAD, body));
	}
}
