package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 62: Leaves a cluster (group). */
public class ClusterQuitProtocol extends BaseProtocol {
	public static final int CMD = 62;

	public ClusterQuitProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
