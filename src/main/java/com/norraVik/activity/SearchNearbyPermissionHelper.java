package com.norraVik.activity;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * The location permission of the nearby search: locating starts once it is granted; asked for
 * when it is not, and without it the screen says so.
 */
public class SearchNearbyPermissionHelper {
	static final int REQUEST_CODE = 1161;
	private static final String[] PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	public static void checkAndStartLocating(AddFriendSearchNearbyActivity act) {
		for (String permission : PERMISSIONS) {
			if (act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				act.startLocating();
				return;
			}
		}
		act.requestPermissions(PERMISSIONS, REQUEST_CODE);
	}

	public static void onRequestPermissionsResult(AddFriendSearchNearbyActivity act, int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_GRANTED) {
				act.startLocating();
				return;
			}
		}
		act.showLocationPermissionFail();
	}
}
