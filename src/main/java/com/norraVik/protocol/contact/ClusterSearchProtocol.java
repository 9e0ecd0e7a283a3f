package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 68: Searches clusters (groups) to join. */
public class ClusterSearchProtocol extends BaseProtocol {
	public static final int CMD = 68;

	public ClusterSearchProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
