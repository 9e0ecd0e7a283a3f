package com.norraVik.view;

import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ChatTextMessage;
import com.zallarix.implayer.R;

import java.util.Arrays;

/**
 * The roaming messages: how many days the IM server keeps the user's chat messages, so that a
 * chat opened without a history here gets them from the server (off, or 7, 30 or 180 days). The
 * choice shown is the server's; a new one is sent to the server, and an error puts back the one
 * the server holds.
 */
public class RoamMsgSettingView extends ChatPageView {
	private static final int[] DAYS = { 0, 7, 30, 180 };

	private int m_days = -1;

	public RoamMsgSettingView() {
		super(R.string.chat_setting_roaming);
	}

	public static RoamMsgSettingView newInstance(BaseActivity act) {
		RoamMsgSettingView view = new RoamMsgSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_SINGLE;
	}

	@Override
	public void onShow() {
		super.onShow();
		setItems(Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_roaming_entries)),
				R.string.chat_setting_roaming);
		showText(getActivity().getString(R.string.chat_roaming_hint));
		registerChatAnswers();
		send(ChatTextMessage.create(ChatTextMessage.SUB_ROAM, null).setNumber(-1));
	}

	@Override
	protected void onItemClick(int position) {
		send(ChatTextMessage.create(ChatTextMessage.SUB_ROAM, null).setNumber(DAYS[position]));
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (msg.getSubType() != ChatTextMessage.SUB_ROAM) {
			return;
		}
		if (msg.getError().length() > 0) {
			toast(R.string.chat_roaming_failed, msg.getError());
		} else {
			if (m_days >= 0 && m_days != msg.getNumber()) {
				toast(R.string.chat_roaming_saved);
			}
			m_days = msg.getNumber();
		}
		m_list.clearChoices();
		int index = Arrays.binarySearch(DAYS, m_days);
		if (index >= 0) {
			m_list.setItemChecked(index, true);
		}
	}
}
