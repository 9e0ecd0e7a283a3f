package com.norraVik.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other packages on the device.
 */
public class PackageUtil {

	/**
	 * True when a package with this name is installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
