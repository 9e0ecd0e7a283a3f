package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 60: Loads the members of a cluster (group). */
public class ClusterMemberProtocol extends BaseProtocol {
	public static final int CMD = 60;

	public ClusterMemberProtocol(CoService service) {
		super(service, CMD);
	}
}
