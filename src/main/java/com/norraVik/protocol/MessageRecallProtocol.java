/*
 * Binds command 42 to a protocol that adds nothing beyond BaseProtocol's behaviour.
 */
package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 42: Recalls a sent message. */
public class MessageRecallProtocol extends BaseProtocol {
	public static final int CMD = 42;

	public MessageRecallProtocol(CoService service) {
		super(service, CMD);
	}
}
