package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.preference.SettingPreferences;

/**
 * Base of the settings screens' views. Each layout includes the header settings_head: the
 * screen's title, and a back button that goes back as the back key does. The header takes the
 * colour of the chosen skin each time the screen shows.
 */
public abstract class SettingBaseView extends BaseView {
	private final int m_titleId;
	private SettingPreferences m_settings = null;

	protected SettingBaseView(int resId, int titleId) {
		setResID(resId);
		m_titleId = titleId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		((TextView) m_view.findViewById(R.id.settings_head_title)).setText(m_titleId);
		m_view.findViewById(R.id.settings_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackActivity();
			}
		});
		applySkin();
		return m_view;
	}

	@Override
	public void onShow() {
		applySkin();
		showSettings();
	}

	/** Shows the settings as kept (once the screen's views are made); again each time the screen shows. */
	protected void showSettings() {
	}

	/** After a failed save the screen tells so and shows the kept values again. */
	protected void checkSaved(boolean saved) {
		if (!saved) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			showSettings();
		}
	}

	/** Colours the header with the chosen skin. */
	protected void applySkin() {
		if (m_view != null) {
			m_view.findViewById(R.id.settings_head).setBackgroundColor(getSettings().getSkinColor());
		}
	}

	protected SettingPreferences getSettings() {
		if (m_settings == null) {
			m_settings = new SettingPreferences(getActivity().getMainApp());
		}
		return m_settings;
	}
}
