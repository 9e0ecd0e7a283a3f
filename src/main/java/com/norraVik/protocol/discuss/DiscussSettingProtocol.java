package com.norraVik.protocol.discuss;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 88: Changes the settings of a discussion group. */
public class DiscussSettingProtocol extends BaseProtocol {
	public static final int CMD = 88;

	public DiscussSettingProtocol(CoService service) {
		super(service, CMD);
	}
}
