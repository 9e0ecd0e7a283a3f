package com.norraVik.view;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.MsgCheckingActivity;
import com.norraVik.manager.SettingData;
import com.norraVik.message.SettingMessage;
import com.norraVik.misc.Logger;

/**
 * The message receiving check: why new messages may not give notices. It checks that the
 * system lets the program post notifications, that message notices are on and that silent
 * mode is off, and tells how many of these keep notices away. "Fix" turns notices on and
 * silent mode off (kept, and applied by the background service), and opens the system's
 * notification settings of the program when the system blocks them. The check runs again
 * each time the screen comes to the front.
 */
public class MsgCheckingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_msg_checking;

	private TextView m_system = null;
	private TextView m_hint = null;
	private TextView m_silent = null;
	private TextView m_result = null;
	private View m_fix = null;

	public MsgCheckingView() {
		super(RES_ID, R.string.settings_msg_checking_title);
	}

	public static MsgCheckingView newMsgCheckingView(MsgCheckingActivity act) {
		MsgCheckingView view = new MsgCheckingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_system = (TextView) m_view.findViewById(R.id.settings_msg_checking_system);
		m_hint = (TextView) m_view.findViewById(R.id.settings_msg_checking_hint);
		m_silent = (TextView) m_view.findViewById(R.id.settings_msg_checking_silent);
		m_result = (TextView) m_view.findViewById(R.id.settings_msg_checking_result);
		m_fix = m_view.findViewById(R.id.settings_msg_checking_fix);
		m_fix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fix();
			}
		});
		check();
		return m_view;
	}

	@Override
	public void onShow() {
		super.onShow();
		check();
	}

	/** Shows each check's result and how many problems there are; Fix is offered for any. */
	private void check() {
		if (m_system == null) {
			return;
		}
		boolean systemAllowed = areNotificationsAllowed();
		SettingData data = getSettings().getMessageSettings();
		m_system.setText(systemAllowed ? R.string.settings_msg_checking_system_ok : R.string.settings_msg_checking_system_off);
		m_hint.setText(data.showHint ? R.string.settings_msg_checking_hint_ok : R.string.settings_msg_checking_hint_off);
		m_silent.setText(data.silentMode ? R.string.settings_msg_checking_silent_on : R.string.settings_msg_checking_silent_ok);
		int problems = (systemAllowed ? 0 : 1) + (data.showHint ? 0 : 1) + (data.silentMode ? 1 : 0);
		if (problems == 0) {
			m_result.setText(R.string.settings_msg_checking_result_ok);
		} else {
			m_result.setText(getActivity().getString(R.string.settings_msg_checking_result_problems, problems));
		}
		m_fix.setEnabled(problems > 0);
	}

	private boolean areNotificationsAllowed() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return true;
		}
		NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		return nm == null || nm.areNotificationsEnabled();
	}

	/** Puts right what the program can, and sends the user to the system for the rest. */
	private void fix() {
		SettingData data = getSettings().getMessageSettings();
		if (!data.showHint || data.silentMode) {
			data.showHint = true;
			data.silentMode = false;
			if (!getSettings().applyMessageSettings(getActivity(), data)) {
				getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			}
		}
		if (!areNotificationsAllowed()) {
			openSystemNotificationSettings();
		}
		check();
	}

	private void openSystemNotificationSettings() {
		String pkg = getActivity().getPackageName();
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
		}
		try {
			getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.warn("MsgCheckingView: no system notification settings: " + e);
			getActivity().showToast(getActivity().getResourceString(R.string.settings_msg_checking_no_system_settings));
		}
	}

	/**
	 * The check is left: the background service reads the saved message settings again
	 * (SettingMessage sub-type 0), so it runs with what the check left.
	 */
	public void notifyBGResetState() {
		getActivity().sendMessageToBackGroundProcess(SettingMessage.create(0));
	}
}
