package com.norraVik.view;

import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;

/**
 * What the screens about one user share: the user (its hash key) and the IM server's
 * information on them (command 70: the user, the friendship, roles, common friends), asked each
 * time the screen comes to the front.
 */
public abstract class FriendInfoBaseView extends ContactBaseView {
	protected static final int CMD_INFO = 70;

	protected String m_hashKey = null;

	protected FriendInfoBaseView(int resId, int titleId) {
		super(resId, titleId);
	}

	public void setHashKey(String hashKey) {
		m_hashKey = hashKey;
	}

	public String getHashKey() {
		return m_hashKey;
	}

	protected int getUserId() {
		return HashkeyHelper.getId(m_hashKey);
	}

	/** Asks the server for its information on the user. */
	protected void requestInfo() {
		request(CMD_INFO, "userId", getUserId());
	}

	@Override
	public void onShow() {
		requestInfo();
	}

	/** Whether msg is the server's information on this screen's user. */
	protected boolean isInfo(ServerRequestMessage msg) {
		return msg.getCommand() == CMD_INFO && msg.getBody().optInt("userId", -1) == getUserId();
	}
}
