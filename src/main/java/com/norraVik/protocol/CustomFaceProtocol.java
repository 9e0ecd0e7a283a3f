package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 45: Syncs the user's custom faces (own emoticons). */
public class CustomFaceProtocol extends BaseProtocol {
	public static final int CMD = 45;

	public CustomFaceProtocol(CoService service) {
		super(service, CMD);
	}
}
