package com.norraVik.view.gamechannel.setting;

import com.norraVik.view.ChatSettingView;
import com.zallarix.implayer.R;

/** The settings of the game channel chat on screen: its background and emptying its history. */
public class GameChannelChatSettingView extends ChatSettingView {
	public GameChannelChatSettingView() {
		super(R.string.chat_setting_game_channel_title, ENTRY_BACKGROUND, ENTRY_CLEAR);
	}
}
