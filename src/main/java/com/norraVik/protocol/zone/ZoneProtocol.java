package com.norraVik.protocol.zone;

import android.util.Base64;

import com.norraVik.core.CoService;
import com.norraVik.message.AtUserList;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.RequestRelayProtocol;
import com.norraVik.zone.data.ZoneDraftController;
import com.norraVik.zone.manager.ZoneManager;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Command 82: loads and posts to the zone feed (ServerRequestMessage "op": list, detail, praise,
 * post, comment, forward; see the stand-in). A post, comment or forward is first kept as a draft
 * (the service's ZoneManager, its pictures and video as paths, which go to the server as Base64) and is given
 * up when the server takes it, so one that fails stays in the draft box; "drafts" answers the
 * drafts, "resend" {"draft", "text", "pics"} sends one again. The screens' comments and forwards
 * come as AtUserList messages and are answered to every screen.
 */
public class ZoneProtocol extends RequestRelayProtocol {
	public static final int CMD = 82;
	private static final List<String> KEPT = Arrays.asList("post", "comment", "forward");

	public ZoneProtocol(final CoService service) {
		super(service, CMD);
		service.registerPmHandler(AtUserList.TYPE, msg -> {
			AtUserList at = AtUserList.parse(msg.getData());
			boolean comment = at.getSubType() == AtUserList.SUB_COMMENT;
			request(ServerRequestMessage.create(CMD, "", "op", comment ? "comment" : "forward", "id", at.getFeedId(),
					"text", at.getContent(), "reply", at.getReplyId(), "target", at.getTarget()));
		});
	}

	@Override
	public void request(ServerRequestMessage msg) {
		JSONObject body = msg.getBody();
		String op = body.optString("op");
		ZoneManager store = m_service.getZoneManager();
		try {
			if (op.equals("drafts")) {
				answer(msg.getFrom(), "code", 0, "op", op, "drafts", store.getDrafts());
				return;
			} else if (op.equals("resend")) {
				JSONObject draft = store.getDraft(body.optInt("draft"));
				if (draft == null) {
					answer(msg.getFrom(), "code", 7, "op", op, "error", m_service.getString(R.string.zone_draft_gone));
					return;
				}
				body = draft.put("text", body.optString("text")).put("pics", body.optJSONArray("pics") != null
						? body.optJSONArray("pics") : draft.optJSONArray("pics"));
			} else if (KEPT.contains(op)) {
				body.put("type", KEPT.indexOf(op) + ZoneDraftController.DRAFT_FEED);
			}
			if (body.has("type")) {
				store.keepDraft(body);
				body = withPictures(new JSONObject(body.toString()));
			}
		} catch (JSONException | IOException e) {
			Logger.error("ZoneProtocol, " + op + " not sent: " + e);
			answer(msg.getFrom(), "code", -1, "op", op, "error", String.valueOf(e.getMessage()));
			return;
		}
		super.request(msg.setBody(body));
	}

	/** The body with its pictures' and video's paths replaced by their Base64 content. */
	public static JSONObject withPictures(JSONObject body) throws JSONException, IOException {
		JSONArray paths = body.optJSONArray("pics");
		JSONArray pics = new JSONArray();
		for (int i = 0; paths != null && i < paths.length(); i++) {
			pics.put(Base64.encodeToString(Files.readAllBytes(new File(paths.getString(i)).toPath()), Base64.NO_WRAP));
		}
		if (body.has("video")) {
			body.put("video", Base64.encodeToString(Files.readAllBytes(new File(body.getString("video")).toPath()), Base64.NO_WRAP));
		}
		return body.put("pics", pics);
	}

	/** Answers the screen to ("" any screen) from here: the body's names and values in turn. */
	private void answer(String to, Object... keyValues) {
		ServerRequestMessage reply = ServerRequestMessage.createReply(CMD, "".equals(to) ? null : to, new JSONObject());
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			reply.put((String) keyValues[i], keyValues[i + 1]);
		}
		m_service.sendObject(reply);
	}

	/** The server took a post, comment or forward: its draft is given up. */
	@Override
	protected void apply(JSONObject body) {
		if (body.has("draft")) {
			m_service.getZoneManager().removeDraft(body.optInt("draft"));
		}
	}
}
