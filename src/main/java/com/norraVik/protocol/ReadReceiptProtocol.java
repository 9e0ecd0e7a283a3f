package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 41: Sends and receives read receipts of messages. */
public class ReadReceiptProtocol extends BaseProtocol {
	public static final int CMD = 41;

	public ReadReceiptProtocol(CoService service) {
		super(service, CMD);
	}
}
