package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.activity.PrivacySettingsActivity;

/**
 * Privacy: whether a friend request needs the user's approval, and whether others can find the
 * user by account. Each change is kept at once; the screen shows the kept values each time it
 * comes to the front.
 */
public class PrivacySettingsView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_privacy;

	private CheckBox m_friendVerify = null;
	private CheckBox m_searchable = null;

	public PrivacySettingsView() {
		super(RES_ID, R.string.settings_privacy_title);
	}

	public static PrivacySettingsView newView(PrivacySettingsActivity act) {
		PrivacySettingsView view = new PrivacySettingsView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_friendVerify = (CheckBox) m_view.findViewById(R.id.settings_privacy_friend_verify);
		m_searchable = (CheckBox) m_view.findViewById(R.id.settings_privacy_searchable);
		m_friendVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaved(getSettings().setFriendVerify(m_friendVerify.isChecked()));
			}
		});
		m_searchable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSaved(getSettings().setSearchable(m_searchable.isChecked()));
			}
		});
		showSettings();
		return m_view;
	}

	@Override
	protected void showSettings() {
		if (m_friendVerify != null) {
			m_friendVerify.setChecked(getSettings().isFriendVerify());
			m_searchable.setChecked(getSettings().isSearchable());
		}
	}
}
