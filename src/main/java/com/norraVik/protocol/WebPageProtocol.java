package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 46: Loads the addresses of web pages the client shows. */
public class WebPageProtocol extends BaseProtocol {
	public static final int CMD = 46;

	public WebPageProtocol(CoService service) {
		super(service, CMD);
	}
}
