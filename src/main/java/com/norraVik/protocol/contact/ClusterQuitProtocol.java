/*
 * Relays screens' requests to leave a group as command 62, through RequestRelayProtocol, adding no
 * handling of its own.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 62: Leaves a cluster (group). */
public class ClusterQuitProtocol extends RequestRelayProtocol {
	public static final int CMD = 62;

	public ClusterQuitProtocol(CoService service) {
		super(service, CMD);
	}
}
