package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 30: Sends and receives image messages. */
public class ImageMessageProtocol extends BaseProtocol {
	public static final int CMD = 30;

	public ImageMessageProtocol(CoService service) {
		super(service, CMD);
	}
}
