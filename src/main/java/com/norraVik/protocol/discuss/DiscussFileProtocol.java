package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 87: Loads and shares the files of a discussion group. */
public class DiscussFileProtocol extends BaseProtocol {
	public static final int CMD = 87;

	public DiscussFileProtocol(CoService service) {
		super(service, CMD);
	}
}
