package com.norraVik.view;

import com.zallarix.implayer.R;

/** The settings of the chat on screen with a user who is not a friend (a game friend). */
public class GameFriendChatSettingView extends ChatSettingView {
	public GameFriendChatSettingView() {
		super(R.string.chat_setting_game_friend_title, ENTRY_MSG_HINT, ENTRY_BACKGROUND, ENTRY_CLEAR, ENTRY_REPORT);
	}

	/** Reports from here are about a game friend's messages. */
	@Override
	protected int getReportFrom() {
		return 5;
	}
}
