/*
 * Relays screens' group searches as command 68, through RequestRelayProtocol, adding no handling
 * of its own.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 68: Searches clusters (groups) to join. */
public class ClusterSearchProtocol extends RequestRelayProtocol {
	public static final int CMD = 68;

	public ClusterSearchProtocol(CoService service) {
		super(service, CMD);
	}
}
