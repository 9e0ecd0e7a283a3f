package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 59: Loads the details of a cluster (group). */
public class ClusterInfoProtocol extends RequestRelayProtocol {
	public static final int CMD = 59;

	public ClusterInfoProtocol(CoService service) {
		super(service, CMD);
	}
}
