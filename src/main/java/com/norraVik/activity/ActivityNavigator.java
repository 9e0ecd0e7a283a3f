package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The routes between screens. A screen that set release-on-switch-out is finished once the
 * next one is started. Animation types: 0 the system's, 1 fade, 2 slide back.
 */
public class ActivityNavigator {
	public static final String KEY_HASHKEY = "hashKey";
	public static final String KEY_CHAT_NAME = "chatName";

	// Screens whose files come into the build with their own areas are opened by name.
	private static final String SETTING_ACTIVITY = "com.norraVik.activity.SettingActivity";
	private static final String RTV_ACTIVITY = "com.norraVik.activity.RealTimeVoiceActivity";
	private static final String REMIND_DETAIL_ACTIVITY = "com.norraVik.activity.remind.RemindDetailActivity";
	private static final String FILE_LIST_ACTIVITY = "com.norraVik.activity.webdisk.WebFileLocalActivity";
	private static final String FILE_PROGRESS_ACTIVITY = "com.norraVik.activity.webdisk.WebFileActivity";

	public static void applySwitchAnimation(BaseActivity act, int animType) {
		if (animType == 1) {
			act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (animType == 2) {
			act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	private static void startActivity(BaseActivity from, Intent intent, int animType) {
		from.startActivity(intent);
		applySwitchAnimation(from, animType);
		if (from.isReleaseOnSwitchOut()) {
			from.finish();
		}
	}

	private static Intent byName(BaseActivity from, String className) {
		return new Intent().setClassName(from, className);
	}

	public static void switchToIntent(BaseActivity from, Intent intent) {
		startActivity(from, intent, 0);
	}

	public static void switchToLoginActivity(BaseActivity from) {
		startActivity(from, new Intent(from, LoginActivity.class), 0);
	}

	/** Starts the program again from its initialization, e.g. after the service was killed. */
	public static void switchToLaunchActivity(BaseActivity from, Bundle extras) {
		Intent intent = new Intent(from, InitializeActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(from, intent, 0);
	}

	/**
	 * The sign-in steps: step 1 (false) is the login screen, or the install guide on the first
	 * start (true); step 2 is the main screen after sign-in.
	 */
	public static void startActivityForStep(BaseActivity from, boolean showGuide) {
		startActivity(from, new Intent(from, showGuide ? InstallGuideActivity.class : LoginActivity.class), 0);
	}

	public static void startActivityForStep(BaseActivity from, int step) {
		startActivityForStep(from, step, null);
	}

	public static void startActivityForStep(BaseActivity from, int step, Bundle extras) {
		if (step != 2) {
			startActivityForStep(from, false);
			return;
		}
		Intent intent = new Intent(from, MainActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(from, intent, 0);
	}

	public static void switchToMainActivity(BaseActivity from, int page) {
		switchToMainActivity(from, page, 0);
	}

	/** Opens the main screen on the given tab, closing the screens above it. */
	public static void switchToMainActivity(BaseActivity from, int page, int animType) {
		Intent intent = new Intent(from, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MainActivity.INIT_PAGE, page);
		startActivity(from, intent, animType);
	}

	/** Before sign-in, page 0 of the install guide. */
	public static void returnToPage(BaseActivity from, int page) {
		Intent intent = new Intent(from, InstallGuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainActivity.INIT_PAGE, page);
		startActivity(from, intent, 2);
	}

	public static void switchToSettingActivity(BaseActivity from, int animType) {
		startActivity(from, byName(from, SETTING_ACTIVITY), animType);
	}

	public static void switchToChatActivity(BaseActivity from, String hashKey, String chatName) {
		Intent intent = new Intent(from, ChatActivity.class);
		intent.putExtra(KEY_HASHKEY, hashKey);
		intent.putExtra(KEY_CHAT_NAME, chatName);
		startActivity(from, intent, 0);
	}

	public static void switchToRTVActivity(BaseActivity from, String hashKey, int state) {
		Intent intent = byName(from, RTV_ACTIVITY);
		intent.putExtra("hk", hashKey);
		intent.putExtra("state", state);
		startActivity(from, intent, 0);
	}

	public static void switchToRemindDetailActivity(BaseActivity from, Bundle extras) {
		startActivity(from, byName(from, REMIND_DETAIL_ACTIVITY).putExtras(extras), 0);
	}

	/** The local files of a folder, e.g. the downloads, opened at curFolderPath. */
	public static void switchToFileListActivity(BaseActivity from, int folderType, int animType,
			String rootFolderPath, String rootFolderName, String curFolderPath) {
		Intent intent = byName(from, FILE_LIST_ACTIVITY);
		intent.putExtra("folderType", folderType);
		intent.putExtra("rootFolderPath", rootFolderPath);
		intent.putExtra("rootFolderName", rootFolderName);
		intent.putExtra("curFolderPath", curFolderPath);
		startActivity(from, intent, animType);
	}

	public static void switchToFileProgressActivity(BaseActivity from, String hashKey, String fingerprint) {
		Intent intent = byName(from, FILE_PROGRESS_ACTIVITY);
		intent.putExtra("hashkey", hashKey);
		intent.putExtra("fingerprint", fingerprint);
		startActivity(from, intent, 0);
	}
}
