package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 59: Loads the details of a cluster (group). */
public class ClusterInfoProtocol extends BaseProtocol {
	public static final int CMD = 59;

	public ClusterInfoProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
