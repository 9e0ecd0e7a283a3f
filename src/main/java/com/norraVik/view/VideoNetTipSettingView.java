/*
 * Radio-button screen for how videos play on a mobile network. MODE_BUTTON_IDS and MODES are
 * parallel arrays: the button at index i stands for the mode at index i. onCreateView hooks every
 * button's click to chooseMode and then checks the button of the stored mode through showMode.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zallarix.implayer.R;
import com.norraVik.activity.VideoNetTipSettingActivity;
import com.norraVik.preference.SettingPreferences;

/**
 * Videos on a mobile network: ask each time with a tip (the default), always play, or play on
 * Wi-Fi only. The choice is kept for the video players.
 */
public class VideoNetTipSettingView extends SettingBaseView {
	private static final int RES_ID = R.layout.settings_video_net_tip;

	/** The buttons of PLAY_ASK_ON_MOBILE, PLAY_ALWAYS and PLAY_WIFI_ONLY, in that order. */
	private static final int[] MODE_BUTTON_IDS = { R.id.settings_video_net_tip_ask, R.id.settings_video_net_tip_always,
			R.id.settings_video_net_tip_wifi_only };
	/**
	 * Must keep the length and order of MODE_BUTTON_IDS, since both loops index the two arrays
	 * with the same i.
	 */
	private static final int[] MODES = { SettingPreferences.PLAY_ASK_ON_MOBILE, SettingPreferences.PLAY_ALWAYS,
			SettingPreferences.PLAY_WIFI_ONLY };

	private RadioGroup m_group = null;

	public VideoNetTipSettingView() {
		super(RES_ID, R.string.settings_video_net_tip_title);
	}

	public static VideoNetTipSettingView newInstance(VideoNetTipSettingActivity act) {
		VideoNetTipSettingView view = new VideoNetTipSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_group = (RadioGroup) m_view.findViewById(R.id.settings_video_net_tip_group);
		for (int i = 0; i < MODE_BUTTON_IDS.length; i++) {
			// Copied into a final local so each listener keeps its own mode; the second button's
			// listener always sends PLAY_ALWAYS.
			final int mode = MODES[i];
			m_view.findViewById(MODE_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseMode(mode);
				}
			});
		}
		showMode();
		return m_view;
	}

	private void showMode() {
		// A stored mode that matches none of MODES checks no button in this call.
		int mode = getSettings().getPlayMode();
		for (int i = 0; i < MODES.length; i++) {
			if (MODES[i] == mode) {
				m_group.check(MODE_BUTTON_IDS[i]);
			}
		}
	}

	private void chooseMode(int mode) {
		// On a failed save the click has already moved the check, so showMode puts it back on the
		// stored mode; on success nothing needs redrawing.
		if (!getSettings().setPlayMode(mode)) {
			getActivity().showToast(getActivity().getResourceString(R.string.settings_save_failed));
			showMode();
		}
	}
}
