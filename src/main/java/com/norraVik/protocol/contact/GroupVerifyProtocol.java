package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 93: Answers group join verification requests. */
public class GroupVerifyProtocol extends BaseProtocol {
	public static final int CMD = 93;

	public GroupVerifyProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
