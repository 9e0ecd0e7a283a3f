package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 1182: Adds friends of the user to a cluster (group) the user is in. */
public class ClusterInviteProtocol extends RequestRelayProtocol {
	public static final int CMD = 1182;

	public ClusterInviteProtocol(CoService service) {
		super(service, CMD);
	}
}
