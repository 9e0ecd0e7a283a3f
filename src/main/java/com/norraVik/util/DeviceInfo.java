package com.norraVik.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device the app runs on.
 */
public class DeviceInfo {

	/**
	 * The device's name as its owner sees it: the name set in the system settings (Android 7.1
	 * and later), otherwise the maker and model, e.g. "Google Pixel 7".
	 */
	public static String getName(Context context) {
		if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
			if (name != null && name.trim().length() > 0) {
				return name.trim();
			}
		}
		String maker = (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER.trim();
		String model = (Build.MODEL == null) ? "" : Build.MODEL.trim();
		if (maker.length() == 0 || model.toLowerCase().startsWith(maker.toLowerCase())) {
			return model;
		}
		return Character.toUpperCase(maker.charAt(0)) + maker.substring(1) + " " + model;
	}
}
