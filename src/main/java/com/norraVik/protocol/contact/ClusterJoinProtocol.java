/*
 * Relays screens' requests to join a group as command 61, through RequestRelayProtocol, adding no
 * handling of its own.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 61: Joins a cluster (group). */
public class ClusterJoinProtocol extends RequestRelayProtocol {
	public static final int CMD = 61;

	public ClusterJoinProtocol(CoService service) {
		super(service, CMD);
	}
}
