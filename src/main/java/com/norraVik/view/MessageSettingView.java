package com.norraVik.view;

import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.MessageSettingActivity;
import com.norraVik.manager.SettingData;

/**
 * Message settings: whether new messages give notices (SettingData.showHint) and silent mode
 * (SettingData.silentMode, no notices in the status bar). A change is saved and the background
 * service applies it at once.
 */
public class MessageSettingView extends MessageSwitchesView {
	private static final int RES_ID = R.layout.settings_message;

	public MessageSettingView() {
		super(RES_ID, R.string.settings_message_title, R.id.settings_message_show_hint, R.id.settings_message_silent);
	}

	public static MessageSettingView create(MessageSettingActivity act) {
		MessageSettingView view = new MessageSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void showIn(SettingData data, CheckBox showHint, CheckBox silentMode) {
		showHint.setChecked(data.showHint);
		silentMode.setChecked(data.silentMode);
	}

	@Override
	protected void takeFrom(SettingData data, CheckBox showHint, CheckBox silentMode) {
		data.showHint = showHint.isChecked();
		data.silentMode = silentMode.isChecked();
	}
}
