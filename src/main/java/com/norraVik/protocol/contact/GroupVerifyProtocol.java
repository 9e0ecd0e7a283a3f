/*
 * Gives command 93 to RequestRelayProtocol and overrides nothing, so all of its request and reply
 * handling comes from that base.
 */
package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.RequestRelayProtocol;

/** Command 93: Answers group join verification requests. */
public class GroupVerifyProtocol extends RequestRelayProtocol {
	public static final int CMD = 93;

	public GroupVerifyProtocol(CoService service) {
		super(service, CMD);
	}
}
