package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.misc.Logger;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/** Command 22: Sets the message mode (do-not-disturb) of a cluster (group). */
public class ClusterMsgModeProtocol extends BaseProtocol {
	public static final int CMD = 22;

	public ClusterMsgModeProtocol(CoService service) {
		super(service, CMD);
	}

	/** Sets the message mode of a cluster; content holds "msg_mode". */
	public static boolean send(CoService service, int clusterId, JSONObject content) {
		JSONObject body = new JSONObject();
		try {
			body.put("clusterId", clusterId);
			body.put("content", content);
		} catch (JSONException e) {
			Logger.error("ClusterMsgModeProtocol.send: " + e.getMessage());
			return false;
		}
		return BaseProtocol.send(service, CMD, body);
	}
}
