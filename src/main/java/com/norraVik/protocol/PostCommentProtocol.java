/*
 * Binds command 78 to a protocol that adds nothing to BaseProtocol.
 */
package com.norraVik.protocol;

import com.norraVik.core.CoService;

/** Command 78: Comments on posts. */
public class PostCommentProtocol extends BaseProtocol {
	public static final int CMD = 78;

	public PostCommentProtocol(CoService service) {
		super(service, CMD);
	}
}
