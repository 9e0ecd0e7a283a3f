package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 64: Sets members' roles in a cluster (group). */
public class ClusterRoleProtocol extends BaseProtocol {
	public static final int CMD = 64;

	public ClusterRoleProtocol(CoService service) {
		super(service, CMD);
	}
}
