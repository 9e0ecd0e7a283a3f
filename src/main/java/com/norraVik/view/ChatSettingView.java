package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ChatSettingActivity;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a chat with a friend: its message notices, its background, the roaming
 * messages, emptying its history (after a confirmation; the chat then shows none) and reporting
 * the friend. The game friend and game channel chats show a part of these entries.
 */
public class ChatSettingView extends ChatPageView {
	protected static final int ENTRY_MSG_HINT = R.string.chat_setting_msg_hint;
	protected static final int ENTRY_BACKGROUND = R.string.chat_setting_background;
	protected static final int ENTRY_ROAMING = R.string.chat_setting_roaming;
	protected static final int ENTRY_CLEAR = R.string.chat_setting_clear;
	protected static final int ENTRY_REPORT = R.string.chat_setting_report;

	private final int[] m_entries;
	private String m_hashKey = null;

	public ChatSettingView() {
		this(R.string.chat_setting_title, ENTRY_MSG_HINT, ENTRY_BACKGROUND, ENTRY_ROAMING, ENTRY_CLEAR, ENTRY_REPORT);
	}

	protected ChatSettingView(int titleId, int... entries) {
		super(titleId);
		m_entries = entries;
	}

	public static ChatSettingView newChatSettingView(ChatSettingActivity act) {
		ChatSettingView view = new ChatSettingView();
		view.setActivity(act);
		return view;
	}

	public void setFriendHashKey(String hashKey) {
		m_hashKey = hashKey;
		showEntries();
	}

	private void showEntries() {
		List<String> names = new ArrayList<String>();
		for (int entry : m_entries) {
			names.add(getActivity().getString(entry));
		}
		setItems(names, R.string.chat_setting_title);
		registerChatAnswers();
	}

	/** The chat of these settings: the one given, else the chat on screen. */
	protected String getHashKey() {
		return m_hashKey != null ? m_hashKey : getActivity().getMainApp().getDbManager().getCurrentHashKey();
	}

	@Override
	public void onShow() {
		super.onShow();
		if (m_hashKey == null) {
			showEntries();
		}
	}

	@Override
	protected void onItemClick(int position) {
		final BaseActivity act = getActivity();
		switch (m_entries[position]) {
			case ENTRY_MSG_HINT:
				ActivityNavigator.switchToMsgHintSettingActivity(act, 1, getHashKey());
				break;
			case ENTRY_BACKGROUND:
				ActivityNavigator.switchToChatBackgroundSettingActivity(act);
				break;
			case ENTRY_ROAMING:
				ActivityNavigator.switchToRoamMsgSettingActivity(act);
				break;
			case ENTRY_CLEAR:
				new ConfirmDialog(act, act.getString(R.string.chat_setting_clear), act.getString(R.string.chat_setting_clear_ask),
						act.getString(R.string.ensure), act.getString(R.string.cancel), new DialogListener() {
							@Override
							public void onConfirm() {
								send(ChatTextMessage.create(ChatTextMessage.SUB_CLEAR, getHashKey()));
							}

							@Override
							public void onCancel() {
							}
						}).show();
				break;
			default:
				String name = act.getMainApp().getFriendManager().getFriends().get(getHashKey());
				ActivityNavigator.switchToReportEntryActivity(act, getHashKey(), name != null ? name : getHashKey(), getReportFrom());
				break;
		}
	}

	/** Where a report from here is made: 0 a chat with a friend. */
	protected int getReportFrom() {
		return 0;
	}

	/** The history is emptied: the chat screen's messages too. */
	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (msg.getSubType() == ChatTextMessage.SUB_CLEAR && msg.getHashKey().equals(getHashKey())) {
			getActivity().getMainApp().getChatCache().remove(getHashKey());
			toast(R.string.chat_setting_cleared);
		}
	}
}
