package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.DigitalCertActivity;
import com.norraVik.activity.SettingActivity;

/**
 * The settings home: one entry for each settings screen (account center, message notices,
 * tone and vibration, privacy, common settings, skin, videos on a mobile network, the message
 * receiving check, feedback, network speed test, digital certificate, about). A tap opens the
 * entry's screen; further taps are ignored until the home is left (viewOnPause), so a double
 * tap opens one screen only.
 */
public class SettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_home;

	private static final int[] ENTRY_IDS = { R.id.settings_entry_account_center, R.id.settings_entry_message,
			R.id.settings_entry_msg_prompt, R.id.settings_entry_privacy, R.id.settings_entry_common,
			R.id.settings_entry_skin, R.id.settings_entry_video_net_tip, R.id.settings_entry_msg_checking,
			R.id.settings_entry_feedback, R.id.settings_entry_net_speed_test, R.id.settings_entry_digital_cert,
			R.id.settings_entry_about };

	private boolean m_opening = false;

	public SettingView() {
		super(RES_ID, R.string.settings_home_title);
	}

	public static SettingView newSettingView(SettingActivity act) {
		SettingView view = new SettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEntry(v.getId());
			}
		};
		for (int id : ENTRY_IDS) {
			m_view.findViewById(id).setOnClickListener(listener);
		}
		return m_view;
	}

	/** Opens the screen of the entry with the given view id, unless one is being opened. */
	private void openEntry(int id) {
		if (m_opening) {
			return;
		}
		m_opening = true;
		BaseActivity act = getActivity();
		if (id == R.id.settings_entry_account_center) {
			ActivityNavigator.switchToAccountCenterActivity(act);
		} else if (id == R.id.settings_entry_message) {
			ActivityNavigator.switchToMessageSettingActivity(act);
		} else if (id == R.id.settings_entry_msg_prompt) {
			ActivityNavigator.switchToMsgPromptSettingActivity(act);
		} else if (id == R.id.settings_entry_privacy) {
			ActivityNavigator.switchToPrivacySettingsActivity(act);
		} else if (id == R.id.settings_entry_common) {
			ActivityNavigator.switchToCommonSettingActivity(act);
		} else if (id == R.id.settings_entry_skin) {
			ActivityNavigator.switchToSkinChangeActivity(act);
		} else if (id == R.id.settings_entry_video_net_tip) {
			ActivityNavigator.switchToVideoNetTipSettingActivity(act);
		} else if (id == R.id.settings_entry_msg_checking) {
			ActivityNavigator.switchToMsgCheckingActivity(act);
		} else if (id == R.id.settings_entry_feedback) {
			ActivityNavigator.switchToSettingFeedbackActivity(act);
		} else if (id == R.id.settings_entry_net_speed_test) {
			ActivityNavigator.switchToNetSpeedTestAllActivity(act);
		} else if (id == R.id.settings_entry_digital_cert) {
			DigitalCertActivity.start(act);
		} else if (id == R.id.settings_entry_about) {
			ActivityNavigator.switchToAboutActivity(act);
		} else {
			m_opening = false;
		}
	}

	/** The home is being left (or covered by the opened screen): entries open again. */
	public void viewOnPause() {
		m_opening = false;
	}
}
