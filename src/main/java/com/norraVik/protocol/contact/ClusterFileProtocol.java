package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 67: Loads and shares the files of a cluster (group). */
public class ClusterFileProtocol extends BaseProtocol {
	public static final int CMD = 67;

	public ClusterFileProtocol(CoService service) {
		super(service, CMD);
	}
}
