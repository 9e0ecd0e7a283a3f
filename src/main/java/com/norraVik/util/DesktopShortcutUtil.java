package com.norraVik.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.norraVik.misc.Logger;

import java.util.List;

/**
 * The app's shortcut on the home screen: one pinned shortcut with a fixed id that opens the
 * launcher activity. Older launchers get it through the install-shortcut broadcast, which
 * ShortcutManagerCompat sends for us.
 */
public class DesktopShortcutUtil {
	/** Id of the app's pinned shortcut. */
	public static final String SHORTCUT_ID = "desktop_launcher";

	/**
	 * True when the launcher reports our pinned shortcut. Launchers that cannot be asked (before
	 * Android 7.1) always give false.
	 */
	public static boolean hasShortcut(Context context) {
		try {
			List<ShortcutInfoCompat> pinned = ShortcutManagerCompat.getShortcuts(context,
					ShortcutManagerCompat.FLAG_MATCH_PINNED);
			for (ShortcutInfoCompat info : pinned) {
				if (SHORTCUT_ID.equals(info.getId())) {
					return true;
				}
			}
		} catch (RuntimeException e) {
			Logger.warn("DesktopShortcutUtil.hasShortcut, launcher query failed: " + e);
		}
		return false;
	}

	/**
	 * Asks the launcher to pin a shortcut, with the app's name and icon, that starts className in
	 * packageName as a launcher would. Returns false when the launcher does not take pinned
	 * shortcuts or refuses the request.
	 */
	public static boolean createShortcut(Context context, String packageName, String className) {
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
			Logger.info("DesktopShortcutUtil, launcher does not support pinned shortcuts");
			return false;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setComponent(new ComponentName(packageName, className));
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		ApplicationInfo appInfo = context.getApplicationInfo();
		CharSequence label = appInfo.loadLabel(context.getPackageManager());
		int iconRes = appInfo.icon != 0 ? appInfo.icon : android.R.drawable.sym_def_app_icon;

		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
				.setShortLabel(label)
				.setIcon(IconCompat.createWithResource(context, iconRes))
				.setIntent(launch)
				.build();
		try {
			return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
		} catch (RuntimeException e) {
			Logger.warn("DesktopShortcutUtil.createShortcut, request refused: " + e);
			return false;
		}
	}
}
