package com.norraVik.view;

import com.norraVik.activity.BaseActivity;

/** How the zone's videos play on a mobile network: the video players' one setting (VideoNetTipSettingView). */
public class ZoneVideoSettingView extends VideoNetTipSettingView {
	public static ZoneVideoSettingView create(BaseActivity act) {
		ZoneVideoSettingView view = new ZoneVideoSettingView();
		view.setActivity(act);
		return view;
	}
}
