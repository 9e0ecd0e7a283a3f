package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 58: Loads the list of clusters (groups) the user belongs to. */
public class ClusterListProtocol extends BaseProtocol {
	public static final int CMD = 58;

	public ClusterListProtocol(CoService service) {
		super(service, CMD);
	}
}
