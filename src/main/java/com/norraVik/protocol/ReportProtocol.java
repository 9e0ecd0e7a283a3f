package com.norraVik.protocol;

import com.norraVik.core.CoService;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.misc.Logger;
import com.norraVik.model.ReportInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command 1220: a report about someone (ReportInfo): {"from", "objectId", "objectHashKey",
 * "relatedId", "reason", "description", "evidence": [message ids]}. The reply {"code": 0} or an
 * error goes to the screens (ChatTextMessage SUB_REPORT, a failure with getError).
 */
public class ReportProtocol extends BaseProtocol {
	public static final int CMD = 1220;

	public ReportProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sends the report; without a connection the screens hear why at once. */
	public static void request(CoService service, ReportInfo report) {
		JSONObject body = new JSONObject();
		try {
			body.put("from", report.getFrom());
			body.put("objectId", report.getObjectId());
			body.put("objectHashKey", report.getObjectHashKey());
			body.put("relatedId", report.getRelatedId());
			body.put("reason", report.getReason());
			body.put("description", report.getDescription());
			body.put("evidence", new JSONArray(report.getEvidence()));
		} catch (JSONException e) {
			Logger.error("ReportProtocol, report cannot be built: " + e);
		}
		if (!send(service, CMD, body)) {
			service.sendObject(ChatTextMessage.create(ChatTextMessage.SUB_REPORT, null)
					.setError(service.getString(com.zallarix.implayer.R.string.chat_not_connected)));
		}
	}

	@Override
	public void handle(JSONObject body) {
		ChatTextMessage answer = ChatTextMessage.create(ChatTextMessage.SUB_REPORT, null);
		if (body.optInt("code", -1) != 0) {
			answer.setError(body.optString("error"));
		}
		m_service.sendObject(answer);
	}
}
