package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 63: Loads and posts the notice of a cluster (group). */
public class ClusterNoticeProtocol extends RequestRelayProtocol {
	public static final int CMD = 63;

	public ClusterNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
