package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

import org.json.JSONObject;

/** Command 65: Changes the settings of a cluster (group). */
public class ClusterSettingProtocol extends BaseProtocol {
	public static final int CMD = 65;

	public ClusterSettingProtocol(CoService service) {
		super(service, CMD);
	}

	@Override
	public void handle(JSONObject body) {
		ClusterListProtocol.answer(m_service, CMD, body);
	}
}
