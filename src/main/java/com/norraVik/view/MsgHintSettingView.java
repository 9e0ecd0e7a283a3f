package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.MsgHintSettingActivity;
import com.norraVik.message.SettingMessage;
import com.norraVik.preference.SettingPreferences;

/**
 * The message notices of one chat: its messages give notices, or come in without (do not
 * disturb). The intent names the chat: OBJECT_TYPE (1 a user, 2 a cluster, 3 a discuss group
 * member) and OBJECT_ID (its hash key). The choice is kept and sent to the background service
 * (SettingMessage sub-type 6), which gives it to the server. Without a chat nothing can be set.
 */
public class MsgHintSettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_msg_hint;

	private int m_objectType = 0;
	private String m_objectId = null;
	private CheckBox m_noNotice = null;

	public MsgHintSettingView() {
		super(RES_ID, R.string.settings_msg_hint_title);
	}

	public static MsgHintSettingView newNorGroupSettingMsgHintView(MsgHintSettingActivity act) {
		MsgHintSettingView view = new MsgHintSettingView();
		view.setActivity(act);
		Intent intent = act.getIntent();
		view.m_objectType = intent.getIntExtra(MsgHintSettingActivity.OBJECT_TYPE, 0);
		view.m_objectId = intent.getStringExtra(MsgHintSettingActivity.OBJECT_ID);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_noNotice = (CheckBox) m_view.findViewById(R.id.settings_msg_hint_no_notice);
		m_noNotice.setEnabled(hasChat());
		m_noNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMsgMode(m_noNotice.isChecked() ? SettingPreferences.MSG_MODE_NO_NOTICE : SettingPreferences.MSG_MODE_NOTIFY);
			}
		});
		if (hasChat()) {
			m_noNotice.setChecked(getSettings().getMsgMode(m_objectId) == SettingPreferences.MSG_MODE_NO_NOTICE);
		}
		return m_view;
	}

	/** Whether the intent named a chat of a known kind. */
	private boolean hasChat() {
		return m_objectType >= 1 && m_objectType <= 3 && m_objectId != null && m_objectId.length() > 0;
	}

	private void setMsgMode(int msgMode) {
		if (!hasChat()) {
			return;
		}
		if (!getSettings().setMsgMode(m_objectId, msgMode)) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			m_noNotice.setChecked(getSettings().getMsgMode(m_objectId) == SettingPreferences.MSG_MODE_NO_NOTICE);
			return;
		}
		SettingMessage msg = SettingMessage.create(6);
		msg.setIdType(m_objectType);
		msg.setHashKey(m_objectId);
		msg.setMsgMode(msgMode);
		getActivity().sendMessageToBackGroundProcess(msg);
	}
}
