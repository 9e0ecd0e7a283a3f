package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 61: Joins a cluster (group). */
public class ClusterJoinProtocol extends BaseProtocol {
	public static final int CMD = 61;

	public ClusterJoinProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
