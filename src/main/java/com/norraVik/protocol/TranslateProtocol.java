package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 80: Translates message text. */
public class TranslateProtocol extends BaseProtocol {
	public static final int CMD = 80;

	public TranslateProtocol(CoService service) {
		super(service, CMD);
	}
}
