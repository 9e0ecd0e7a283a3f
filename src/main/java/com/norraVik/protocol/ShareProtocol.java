package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 51: Shares content with contacts. */
public class ShareProtocol extends BaseProtocol {
	public static final int CMD = 51;

	public ShareProtocol(CoService service) {
		super(service, CMD);
	}
}
