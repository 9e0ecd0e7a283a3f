package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 47: Loads the list of apps offered in the client. */
public class AppListProtocol extends BaseProtocol {
	public static final int CMD = 47;

	public AppListProtocol(CoService service) {
		super(service, CMD);
	}
}
