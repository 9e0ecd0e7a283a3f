package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.MessageSettingActivity;
import com.norraVik.manager.SettingData;

/**
 * Message settings: whether new messages give notices (SettingData.showHint) and silent mode
 * (SettingData.silentMode, no notices in the status bar). A change is saved and the background
 * service applies it at once.
 */
public class MessageSettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_message;

	private CheckBox m_showHint = null;
	private CheckBox m_silentMode = null;

	public MessageSettingView() {
		super(RES_ID, R.string.settings_message_title);
	}

	public static MessageSettingView create(MessageSettingActivity act) {
		MessageSettingView view = new MessageSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_showHint = (CheckBox) m_view.findViewById(R.id.settings_message_show_hint);
		m_silentMode = (CheckBox) m_view.findViewById(R.id.settings_message_silent);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		};
		m_showHint.setOnClickListener(listener);
		m_silentMode.setOnClickListener(listener);
		showSettings();
		return m_view;
	}

	@Override
	public void onShow() {
		super.onShow();
		showSettings();
	}

	private void showSettings() {
		if (m_showHint == null) {
			return;
		}
		SettingData data = getSettings().getMessageSettings();
		m_showHint.setChecked(data.showHint);
		m_silentMode.setChecked(data.silentMode);
	}

	private void save() {
		SettingData data = getSettings().getMessageSettings();
		data.showHint = m_showHint.isChecked();
		data.silentMode = m_silentMode.isChecked();
		if (!getSettings().applyMessageSettings(getActivity(), data)) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			showSettings();
		}
	}
}
