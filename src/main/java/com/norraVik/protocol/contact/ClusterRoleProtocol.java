package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 64: Sets members' roles in a cluster (group). */
public class ClusterRoleProtocol extends RequestRelayProtocol {
	public static final int CMD = 64;

	public ClusterRoleProtocol(CoService service) {
		super(service, CMD);
	}
}
