package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 43: Loads an emoticon pack. */
public class EmoticonProtocol extends BaseProtocol {
	public static final int CMD = 43;

	public EmoticonProtocol(CoService service) {
		super(service, CMD);
	}
}
