package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 63: Loads and posts the notice of a cluster (group). */
public class ClusterNoticeProtocol extends BaseProtocol {
	public static final int CMD = 63;

	public ClusterNoticeProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
