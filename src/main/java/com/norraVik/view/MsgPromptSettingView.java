package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.MsgPromptSettingActivity;
import com.norraVik.manager.SettingData;

/**
 * How a new message makes itself known: the tone (SettingData.msgVoice) and vibration
 * (SettingData.vibrate). A change is saved and the background service applies it at once.
 */
public class MsgPromptSettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_msg_prompt;

	private CheckBox m_voice = null;
	private CheckBox m_vibrate = null;

	public MsgPromptSettingView() {
		super(RES_ID, R.string.settings_msg_prompt_title);
	}

	public static MsgPromptSettingView newMsgPromptSettingView(MsgPromptSettingActivity act) {
		MsgPromptSettingView view = new MsgPromptSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_voice = (CheckBox) m_view.findViewById(R.id.settings_msg_prompt_voice);
		m_vibrate = (CheckBox) m_view.findViewById(R.id.settings_msg_prompt_vibrate);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		};
		m_voice.setOnClickListener(listener);
		m_vibrate.setOnClickListener(listener);
		showSettings();
		return m_view;
	}

	@Override
	public void onShow() {
		super.onShow();
		showSettings();
	}

	private void showSettings() {
		if (m_voice == null) {
			return;
		}
		SettingData data = getSettings().getMessageSettings();
		m_voice.setChecked(data.msgVoice);
		m_vibrate.setChecked(data.vibrate);
	}

	private void save() {
		SettingData data = getSettings().getMessageSettings();
		data.msgVoice = m_voice.isChecked();
		data.vibrate = m_vibrate.isChecked();
		if (!getSettings().applyMessageSettings(getActivity(), data)) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			showSettings();
		}
	}
}
