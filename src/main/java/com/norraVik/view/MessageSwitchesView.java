package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zallarix.implayer.R;
import com.norraVik.manager.SettingData;

/**
 * Base of the settings views made of two check boxes kept in the message settings (SettingData):
 * a click saves both and the background service applies them at once; a save that fails says so
 * and shows the kept values again.
 */
public abstract class MessageSwitchesView extends SettingBaseView {
	private final int m_firstId;
	private final int m_secondId;
	private CheckBox m_first = null;
	private CheckBox m_second = null;

	protected MessageSwitchesView(int resId, int titleId, int firstId, int secondId) {
		super(resId, titleId);
		m_firstId = firstId;
		m_secondId = secondId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_first = (CheckBox) m_view.findViewById(m_firstId);
		m_second = (CheckBox) m_view.findViewById(m_secondId);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		};
		m_first.setOnClickListener(listener);
		m_second.setOnClickListener(listener);
		showSettings();
		return m_view;
	}

	/** Checks the two boxes as the settings hold them. */
	protected abstract void showIn(SettingData data, CheckBox first, CheckBox second);

	/** Puts the two boxes' states into the settings. */
	protected abstract void takeFrom(SettingData data, CheckBox first, CheckBox second);

	@Override
	protected void showSettings() {
		if (m_first == null) {
			return;
		}
		showIn(getSettings().getMessageSettings(), m_first, m_second);
	}

	private void save() {
		SettingData data = getSettings().getMessageSettings();
		takeFrom(data, m_first, m_second);
		checkSaved(getSettings().applyMessageSettings(getActivity(), data));
	}
}
