package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 69: Syncs the user's clusters (groups) with the server. */
public class ClusterSyncProtocol extends BaseProtocol {
	public static final int CMD = 69;

	public ClusterSyncProtocol(CoService service) {
		super(service, CMD);
	}
}
