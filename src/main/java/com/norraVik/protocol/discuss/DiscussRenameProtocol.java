package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 84: Renames a discussion group. */
public class DiscussRenameProtocol extends BaseProtocol {
	public static final int CMD = 84;

	public DiscussRenameProtocol(CoService service) {
		super(service, CMD);
	}
}
