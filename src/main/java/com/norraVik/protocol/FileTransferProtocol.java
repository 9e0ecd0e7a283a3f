package com.norraVik.protocol;

import com.norraVik.core.CoService;

/**
 * Command 27: Transfers files between users. The web disks (a chat's, shared with its user or
 * group members, or the user's own): the screens list, upload, download and delete their files
 * by "op" (see the stand-in's fileTransfer), relayed as they ask.
 */
public class FileTransferProtocol extends RequestRelayProtocol {
	public static final int CMD = 27;

	public FileTransferProtocol(CoService service) {
		super(service, CMD);
	}
}
