/*
 * Gives command 14 and the service to BaseProtocol, adding no request or reply handling of its
 * own.
 */
package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 14: Leaves a discussion group. */
public class DiscussQuitProtocol extends BaseProtocol {
	public static final int CMD = 14;

	public DiscussQuitProtocol(CoService service) {
		super(service, CMD);
	}
}
