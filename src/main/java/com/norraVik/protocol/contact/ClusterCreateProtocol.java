package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 1181: Creates a cluster (group) the user owns, with friends as its first members. */
public class ClusterCreateProtocol extends RequestRelayProtocol {
	public static final int CMD = 1181;

	public ClusterCreateProtocol(CoService service) {
		super(service, CMD);
	}
}
