package com.norraVik.preference;

import com.norraVik.activity.BaseActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.SettingData;
import com.norraVik.message.SettingMessage;
import com.norraVik.util.AppConfig;
import com.zallarix.implayer.R;

/**
 * The settings the settings screens keep. The message settings (notices, silent mode, tone,
 * vibration, the voice stream) are the background service's SettingData in the MISC
 * directory: a screen saves them there and has the service read them again (SettingMessage
 * sub-type 0). The others are values of the config store (AppConfig): the skin, the privacy
 * choices, how videos play on a mobile network, and the message mode chosen for a chat.
 */
public class SettingPreferences {
	public static final int SKIN_BLUE = 0;
	public static final int SKIN_GREEN = 1;
	public static final int SKIN_DARK = 2;
	private static final int[] SKIN_COLORS = { R.color.settings_skin_blue, R.color.settings_skin_green,
			R.color.settings_skin_dark };

	/** Videos on a mobile network: ask each time (the default). */
	public static final int PLAY_ASK_ON_MOBILE = 0;
	/** Videos on a mobile network: always play without asking. */
	public static final int PLAY_ALWAYS = 1;
	/** Videos on a mobile network: never play; they play on Wi-Fi only. */
	public static final int PLAY_WIFI_ONLY = 2;

	/** A chat's message mode: each message gives a notice. */
	public static final int MSG_MODE_NOTIFY = 0;
	/** A chat's message mode: messages come in without a notice. */
	public static final int MSG_MODE_NO_NOTICE = 1;

	private static final String KEY_SKIN = "settings.skin";
	private static final String KEY_VIDEO_PLAY_MODE = "settings.videoPlayMode";
	private static final String KEY_FRIEND_VERIFY = "settings.privacy.friendVerify";
	private static final String KEY_SEARCHABLE = "settings.privacy.searchable";
	private static final String PREFIX_MSG_MODE = "settings.msgMode.";

	private final MainApp m_app;

	public SettingPreferences(MainApp app) {
		m_app = app;
	}

	/** The message settings as last saved, or the defaults when none are. */
	public SettingData getMessageSettings() {
		SettingData data = SettingData.load(m_app, getMiscPath());
		return (data != null) ? data : new SettingData(m_app);
	}

	/**
	 * Saves the message settings and has the background service apply them; false when they
	 * cannot be saved (the service is then not told).
	 */
	public boolean applyMessageSettings(BaseActivity act, SettingData data) {
		if (!data.save(getMiscPath())) {
			return false;
		}
		act.sendMessageToBackGroundProcess(SettingMessage.create(0));
		return true;
	}

	private String getMiscPath() {
		return m_app.getPathStore().getPath("MISC");
	}

	/** SKIN_BLUE, SKIN_GREEN or SKIN_DARK. */
	public int getSkin() {
		int skin = getInt(KEY_SKIN, SKIN_BLUE);
		return (skin >= 0 && skin < SKIN_COLORS.length) ? skin : SKIN_BLUE;
	}

	public boolean setSkin(int skin) {
		if (skin < 0 || skin >= SKIN_COLORS.length) {
			return false;
		}
		return putString(KEY_SKIN, String.valueOf(skin));
	}

	/** The colour of the chosen skin (the screens' headers). */
	public int getSkinColor() {
		return m_app.getResources().getColor(SKIN_COLORS[getSkin()]);
	}

	/** Whether a friend request needs the user's approval (on by default). */
	public boolean isFriendVerify() {
		return getBoolean(KEY_FRIEND_VERIFY, true);
	}

	public boolean setFriendVerify(boolean verify) {
		return putString(KEY_FRIEND_VERIFY, String.valueOf(verify));
	}

	/** Whether others can find the user by account (on by default). */
	public boolean isSearchable() {
		return getBoolean(KEY_SEARCHABLE, true);
	}

	public boolean setSearchable(boolean searchable) {
		return putString(KEY_SEARCHABLE, String.valueOf(searchable));
	}

	/** How videos play on a mobile network: PLAY_ASK_ON_MOBILE, PLAY_ALWAYS or PLAY_WIFI_ONLY. */
	public int getPlayMode() {
		int mode = getInt(KEY_VIDEO_PLAY_MODE, PLAY_ASK_ON_MOBILE);
		return (mode >= PLAY_ASK_ON_MOBILE && mode <= PLAY_WIFI_ONLY) ? mode : PLAY_ASK_ON_MOBILE;
	}

	/** Whether videos play on a mobile network without asking. */
	public boolean isAlwaysAllowPlay() {
		return getPlayMode() == PLAY_ALWAYS;
	}

	/** Whether a video asks before it plays on a mobile network. */
	public boolean isAskOnMobileNetwork() {
		return getPlayMode() == PLAY_ASK_ON_MOBILE;
	}

	public boolean setPlayMode(int mode) {
		if (mode < PLAY_ASK_ON_MOBILE || mode > PLAY_WIFI_ONLY) {
			return false;
		}
		return putString(KEY_VIDEO_PLAY_MODE, String.valueOf(mode));
	}

	/** The message mode chosen for the chat the hash key names (MSG_MODE_NOTIFY when none). */
	public int getMsgMode(String hashKey) {
		return getInt(PREFIX_MSG_MODE + hashKey, MSG_MODE_NOTIFY);
	}

	public boolean setMsgMode(String hashKey, int msgMode) {
		return putString(PREFIX_MSG_MODE + hashKey, String.valueOf(msgMode));
	}

	private int getInt(String key, int def) {
		String value = getStore().getStringValue(key);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private boolean getBoolean(String key, boolean def) {
		String value = getStore().getStringValue(key);
		return (value != null) ? Boolean.parseBoolean(value) : def;
	}

	private boolean putString(String key, String value) {
		return getStore().setStringValue(key, value);
	}

	private AppConfig getStore() {
		return m_app.getDataStore();
	}
}
