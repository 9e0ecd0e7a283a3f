package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 44: Loads the list of emoticon packs. */
public class EmoticonListProtocol extends BaseProtocol {
	public static final int CMD = 44;

	public EmoticonListProtocol(CoService service) {
		super(service, CMD);
	}
}
