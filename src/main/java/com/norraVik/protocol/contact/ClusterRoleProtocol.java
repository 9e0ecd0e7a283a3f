package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 64: Sets members' roles in a cluster (group). */
public class ClusterRoleProtocol extends BaseProtocol {
	public static final int CMD = 64;

	public ClusterRoleProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
