package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 27: Transfers files between users. */
public class FileTransferProtocol extends BaseProtocol {
	public static final int CMD = 27;

	public FileTransferProtocol(CoService service) {
		super(service, CMD);
	}
}
