package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 52: Saves items to the user's collection (favourites). */
public class CollectProtocol extends BaseProtocol {
	public static final int CMD = 52;

	public CollectProtocol(CoService service) {
		super(service, CMD);
	}
}
