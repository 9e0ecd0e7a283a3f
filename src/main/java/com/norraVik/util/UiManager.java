package com.norraVik.util;

import android.util.DisplayMetrics;

import com.norraVik.core.MainApp;

/**
 * UI-side setup of the app process: reads the display size into ScreenInfo when created.
 */
public class UiManager {

	public UiManager(MainApp app) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		ScreenInfo.maxWidth = dm.widthPixels;
		ScreenInfo.screenHeight = dm.heightPixels;
	}
}
