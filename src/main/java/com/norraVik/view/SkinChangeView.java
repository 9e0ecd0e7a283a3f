/*
 * Lists the skins as a radio group and checks the one stored in the settings. A tap stores the new
 * skin and applies it. If storing fails, a toast shows and the check goes back to the stored skin.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zallarix.implayer.R;
import com.norraVik.activity.SkinChangeActivity;
import com.norraVik.preference.SettingPreferences;

/**
 * The skin: the colour of the screens' headers (blue, the default, green or dark). The choice
 * is kept and the header takes it at once.
 */
public class SkinChangeView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_skin;

	/** The buttons of SKIN_BLUE, SKIN_GREEN and SKIN_DARK, in that order. */
	private static final int[] SKIN_BUTTON_IDS = { R.id.settings_skin_blue, R.id.settings_skin_green,
			R.id.settings_skin_dark };
	/**
	 * Paired by index with SKIN_BUTTON_IDS, so both arrays must keep the same length and order.
	 */
	private static final int[] SKINS = { SettingPreferences.SKIN_BLUE, SettingPreferences.SKIN_GREEN,
			SettingPreferences.SKIN_DARK };

	private RadioGroup m_group = null;

	public SkinChangeView() {
		super(RES_ID, R.string.settings_skin_title);
	}

	public static SkinChangeView newInstance(SkinChangeActivity act) {
		SkinChangeView view = new SkinChangeView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_group = (RadioGroup) m_view.findViewById(R.id.settings_skin_group);
		for (int i = 0; i < SKIN_BUTTON_IDS.length; i++) {
			// Copied on each pass so that each listener keeps its own skin rather than the loop
			// index.
			final int skin = SKINS[i];
			m_view.findViewById(SKIN_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseSkin(skin);
				}
			});
		}
		// Needs m_group from above; a stored skin that matches no entry leaves the group
		// unchecked.
		showSkin();
		return m_view;
	}

	private void showSkin() {
		int skin = getSettings().getSkin();
		for (int i = 0; i < SKINS.length; i++) {
			if (SKINS[i] == skin) {
				m_group.check(SKIN_BUTTON_IDS[i]);
			}
		}
	}

	private void chooseSkin(int skin) {
		if (!getSettings().setSkin(skin)) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			// Checks the stored skin again, since the radio group has already moved to the button
			// tapped.
			showSkin();
			return;
		}
		applySkin();
	}
}
