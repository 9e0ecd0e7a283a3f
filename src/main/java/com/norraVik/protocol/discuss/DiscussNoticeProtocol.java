package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 86: Receives notices of a discussion group. */
public class DiscussNoticeProtocol extends BaseProtocol {
	public static final int CMD = 86;

	public DiscussNoticeProtocol(CoService service) {
		super(service, CMD);
	}
}
