package com.norraVik.view;

import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.MsgPromptSettingActivity;
import com.norraVik.manager.SettingData;

/**
 * How a new message makes itself known: the tone (SettingData.msgVoice) and vibration
 * (SettingData.vibrate). A change is saved and the background service applies it at once.
 */
public class MsgPromptSettingView extends MessageSwitchesView {
	private static final int RES_ID = R.layout.settings_msg_prompt;

	public MsgPromptSettingView() {
		super(RES_ID, R.string.settings_msg_prompt_title, R.id.settings_msg_prompt_voice, R.id.settings_msg_prompt_vibrate);
	}

	public static MsgPromptSettingView newMsgPromptSettingView(MsgPromptSettingActivity act) {
		MsgPromptSettingView view = new MsgPromptSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void showIn(SettingData data, CheckBox voice, CheckBox vibrate) {
		voice.setChecked(data.msgVoice);
		vibrate.setChecked(data.vibrate);
	}

	@Override
	protected void takeFrom(SettingData data, CheckBox voice, CheckBox vibrate) {
		data.msgVoice = voice.isChecked();
		data.vibrate = vibrate.isChecked();
	}
}
