package com.norraVik.protocol.contact;

import com.norraVik.core.CoService;
import com.norraVik.protocol.BaseProtocol;

/** Command 56: Asks the server for a random nickname. */
public class RandomNicknameProtocol extends BaseProtocol {
	public static final int CMD = 56;

	public RandomNicknameProtocol(CoService service) {
		super(service, CMD);
	}
}
