package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 65: Changes the settings of a cluster (group). */
public class ClusterSettingProtocol extends RequestRelayProtocol {
	public static final int CMD = 65;

	public ClusterSettingProtocol(CoService service) {
		super(service, CMD);
	}
}
