package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 1182: Adds friends of the user to a cluster (group) the user is in. */
public class ClusterInviteProtocol extends BaseProtocol {
	public static final int CMD = 1182;

	public ClusterInviteProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
