package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 79: Loads lists of posts. */
public class PostListProtocol extends BaseProtocol {
	public static final int CMD = 79;

	public PostListProtocol(CoService service) {
		super(service, CMD);
	}
}
