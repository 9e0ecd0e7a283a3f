package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.FileSelector;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.model.ReportInfo;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.view.AccountManageView;

import java.util.ArrayList;

/**
 * The routes between screens. A screen that set release-on-switch-out is finished once the
 * next one is started. Animation types: 0 the system's, 1 fade, 2 slide back.
 */
public class ActivityNavigator {
	public static final String KEY_HASHKEY = "hashKey";
	public static final String KEY_CHAT_NAME = "chatName";

	// Screens whose files come into the build with their own areas are opened by name.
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
		switchToLoginActivity(from, false);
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

	/** Brings the main screen back as it was (INIT_PAGE -1 keeps its page). */
	public static void switchToMainActivity(BaseActivity from, boolean animate) {
		switchToMainActivity(from, -1, animate ? 2 : 0);
	}

	/** Before sign-in, page 0 of the install guide. */
	public static void returnToPage(BaseActivity from, int page) {
		Intent intent = new Intent(from, InstallGuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainActivity.INIT_PAGE, page);
		startActivity(from, intent, 2);
	}

	/** The settings home; one under the caller is brought back rather than opened again. */
	public static void switchToSettingActivity(BaseActivity from, int animType) {
		Intent intent = new Intent(from, SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(from, intent, animType);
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

	/** The roles of the account, or of the faction named by its hash key. */
	public static void switchToMyRoleActivity(BaseActivity from, String factionHashKey) {
		Intent intent = new Intent(from, MyRoleActivity.class);
		intent.putExtra("FactionHashKey", factionHashKey);
		startActivity(from, intent, 0);
	}

	public static void switchToMyOnlineRoleListActivity(BaseActivity from) {
		startActivity(from, new Intent(from, MyOnlineRoleListActivity.class), 0);
	}

	public static void switchToAddRoleActivity(BaseActivity from) {
		startActivity(from, new Intent(from, AddRoleActivity.class), 0);
	}

	public static void switchToSwitchRoleActivity(BaseActivity from, String factionHashKey) {
		Intent intent = new Intent(from, SwitchRoleActivity.class);
		intent.putExtra("FactionHashKey", factionHashKey);
		startActivity(from, intent, 0);
	}

	public static void switchToRoleDetailActivity(BaseActivity from, String roleId, String factionHashKey) {
		Intent intent = new Intent(from, RoleDetailActivity.class);
		intent.putExtra("roleId", roleId);
		intent.putExtra("FactionHashKey", factionHashKey);
		startActivity(from, intent, 0);
	}

	public static void switchToNetSpeedTestAllActivity(BaseActivity from) {
		startActivity(from, new Intent(from, NetSpeedTestAllActivity.class), 0);
	}

	/** The speed test of one server: "im", "image" or "voice". */
	public static void switchToNetSpeedTestSingleActivity(BaseActivity from, String key) {
		Intent intent = new Intent(from, NetSpeedTestSingleActivity.class);
		intent.putExtra("key", key);
		startActivity(from, intent, 0);
	}

	public static void switchToSettingFeedbackActivity(BaseActivity from) {
		startActivity(from, new Intent(from, SettingFeedbackActivity.class), 0);
	}

	public static void switchToDigitalCertScanActivity(BaseActivity from) {
		startActivity(from, new Intent(from, DigitalCertScanActivity.class), 0);
	}

	/** The digital certificate page; back (from its scan page) returns to the one open. */
	public static void openDigitalCertPage(BaseActivity from, boolean back) {
		Intent intent = new Intent(from, DigitalCertActivity.class);
		if (back) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			from.setReleaseOnSwitchOut(true);
		}
		startActivity(from, intent, back ? 2 : 0);
	}

	public static void switchToAboutActivity(BaseActivity from) {
		startActivity(from, new Intent(from, AboutActivity.class), 0);
	}

	public static void switchToCommonSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, CommonSettingActivity.class), 0);
	}

	public static void switchToMessageSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, MessageSettingActivity.class), 0);
	}

	public static void switchToMsgPromptSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, MsgPromptSettingActivity.class), 0);
	}

	public static void switchToPrivacySettingsActivity(BaseActivity from) {
		startActivity(from, new Intent(from, PrivacySettingsActivity.class), 0);
	}

	/** Back from the privacy settings: to the settings home under it, else to the main tab. */
	public static void switchBackFromPrivacySettings(BaseActivity from, int page) {
		BaseActivity previous = from.getMainApp().getActivityController().getPrevious();
		if (previous instanceof SettingActivity) {
			from.switchToLastActivity(2);
		} else {
			switchToMainActivity(from, page);
		}
	}

	public static void switchToSkinChangeActivity(BaseActivity from) {
		startActivity(from, new Intent(from, SkinChangeActivity.class), 0);
	}

	public static void switchToVideoNetTipSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, VideoNetTipSettingActivity.class), 0);
	}

	public static void switchToMsgCheckingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, MsgCheckingActivity.class), 0);
	}

	/** The account center (the settings' entry). */
	public static void switchToAccountCenterActivity(BaseActivity from) {
		startActivity(from, new Intent(from, AccountCenterActivity.class), 0);
	}

	/** Back to the account center, closing the screens above it; release: this screen is left for good. */
	public static void switchToAccountSettingActivity(BaseActivity from, int animType, boolean release) {
		Intent intent = new Intent(from, AccountCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (release) {
			from.setReleaseOnSwitchOut(true);
		}
		startActivity(from, intent, animType);
	}

	/** The own information (Me page, account center; back from its editors), closing the screens above it. */
	public static void switchToMyInfoActivity(BaseActivity from, int animType, boolean isFromChat) {
		Intent intent = new Intent(from, MyInfomationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(MyInfomationActivity.IS_FROM_CHAT, isFromChat);
		startActivity(from, intent, animType);
	}

	public static void switchToModifyNickNameActivity(BaseActivity from, String nickName) {
		Intent intent = new Intent(from, ModifyNickNameActivity.class);
		intent.putExtra(ModifyNickNameActivity.NICK_NAME, nickName);
		startActivity(from, intent, 0);
	}

	public static void switchToModifySignatureActivity(BaseActivity from, String signature) {
		Intent intent = new Intent(from, ModifySignatureActivity.class);
		intent.putExtra(ModifySignatureActivity.SIGNATURE, signature);
		startActivity(from, intent, 0);
	}

	public static void switchToSexSelectActivity(BaseActivity from) {
		startActivity(from, new Intent(from, SexSelectActivity.class), 0);
	}

	/** The provinces; the indexes (in R.array.account_provinces and its cities) of the current region, -1 for none. */
	public static void switchToUserLocationProvinceActivity(BaseActivity from, int pickedProvince, int pickedCity) {
		Intent intent = new Intent(from, UserLocationProvinceActivity.class);
		intent.putExtra(UserLocationProvinceActivity.newlyPickedProvinceKey, pickedProvince);
		intent.putExtra(UserLocationProvinceActivity.newlyPickedCityKey, pickedCity);
		startActivity(from, intent, 0);
	}

	/** The cities of a province; isProvincePicked: it is the user's province. */
	public static void switchToUserLocationCityActivity(BaseActivity from, String province, boolean isProvincePicked) {
		Intent intent = new Intent(from, UserLocationCityActivity.class);
		intent.putExtra(UserLocationCityActivity.provinceKey, province);
		intent.putExtra(UserLocationCityActivity.isProvincePickedKey, isProvincePicked);
		startActivity(from, intent, 0);
	}

	/** The current areas; areaDigitId is the current one's calling code ("86"), or empty. */
	public static void switchToXiaoXinCurrentAreaActivity(BaseActivity from, String areaDigitId) {
		Intent intent = new Intent(from, XiaoXinCurrentAreaActivity.class);
		intent.putExtra(XiaoXinCurrentAreaActivity.CURRENT_AREA_DIGIT_ID, areaDigitId);
		startActivity(from, intent, 0);
	}

	public static void switchToModifyPasswordActivity(BaseActivity from) {
		startActivity(from, new Intent(from, ModifyPasswordActivity.class), 0);
	}

	/** Registering (AccountManageView.MODE_REGISTER) or resetting the password (MODE_PASSWORD) by phone. */
	public static void switchToAccountManageActivity(BaseActivity from, int mode) {
		Intent intent = new Intent(from, AccountManageActivity.class);
		intent.putExtra(AccountManageView.KEY_MODE, mode);
		startActivity(from, intent, 0);
	}

	public static void switchToAccountRegisterByMailActivity(BaseActivity from) {
		startActivity(from, new Intent(from, AccountRegisterByMailActivity.class), 0);
	}

	public static void switchToRetrievePwdByMailActivity(BaseActivity from) {
		startActivity(from, new Intent(from, RetrievePwdByMailActivity.class), 0);
	}

	/** The login screen; clearTask: the screens of the signed-out account close. */
	public static void switchToLoginActivity(BaseActivity from, boolean clearTask) {
		Intent intent = new Intent(from, LoginActivity.class);
		if (clearTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		startActivity(from, intent, 0);
	}

	/** The login screen with an account and password filled in (extras "account", "password"). */
	public static void switchToLoginActivityWithAccount(BaseActivity from, int animType, String account, String password) {
		Intent intent = new Intent(from, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("account", account);
		intent.putExtra("password", password);
		startActivity(from, intent, animType);
	}

	/** A group (NorGroup) screen, with the given extras: key, value, key, value... */
	public static void switchToNorGroupActivity(BaseActivity from, Class<?> cls, String... extras) {
		Intent intent = new Intent(from, cls);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		startActivity(from, intent, 0);
	}

	/** The user's groups (the contacts tab's Groups entry); one under the caller is brought back. */
	public static void switchToGroupListActivity(BaseActivity from) {
		Intent intent = new Intent(from, GroupListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(from, intent, 0);
	}

	/** A group's members, by the group's hash key. */
	public static void switchToNorGroupMemberActivity(BaseActivity from, String hashKey, int animType) {
		Intent intent = new Intent(from, NorGroupMemberActivity.class);
		intent.putExtra("hashkey", hashKey);
		startActivity(from, intent, animType);
	}

	/** A group's settings (the group's page; a group chat's header). */
	public static void switchToNorGroupSettingActivity(BaseActivity from, String hashKey) {
		switchToNorGroupActivity(from, NorGroupSettingActivity.class, NorGroupSettingActivity.KEY_HASHKEY, hashKey);
	}

	/** A group chat's settings (the group's page; the group chat's header). */
	public static void switchToNorgroupChatSettingActivity(BaseActivity from, String hashKey) {
		switchToNorGroupActivity(from, NorgroupChatSettingActivity.class, KEY_HASHKEY, hashKey);
	}

	/** A chat's message notices: objectType 1 a user, 2 a group (cluster), 3 a discuss group member. */
	public static void switchToMsgHintSettingActivity(BaseActivity from, int objectType, String hashKey) {
		Intent intent = new Intent(from, MsgHintSettingActivity.class);
		intent.putExtra(MsgHintSettingActivity.OBJECT_TYPE, objectType);
		intent.putExtra(MsgHintSettingActivity.OBJECT_ID, hashKey);
		startActivity(from, intent, 0);
	}

	// ---- the chats (issue 11) ----

	/** Back to the chat hashKey: the open chat screen is brought back, or one is opened. */
	public static void openChat(BaseActivity from, String hashKey, String chatName) {
		Intent intent = new Intent(from, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(KEY_HASHKEY, hashKey);
		intent.putExtra(KEY_CHAT_NAME, chatName);
		startActivity(from, intent, 2);
	}

	/** The settings of a chat, by what it is with: a friend, another user (a game friend), a game channel (type 7), a group. */
	public static void switchToChatSettingActivity(BaseActivity from, int animType, String hashKey) {
		int type = HashkeyHelper.getType(hashKey);
		Intent intent;
		if (type == HashkeyHelper.TYPE_USER) {
			boolean friend = from.getMainApp().getFriendManager().getFriends().containsKey(hashKey);
			intent = new Intent(from, friend ? ChatSettingActivity.class : GameFriendChatSettingActivity.class);
		} else if (type == 7) {
			intent = new Intent(from, GameChannelChatSettingActivity.class);
		} else if (type == HashkeyHelper.TYPE_DISCUSS) {
			openDisGroupDetail(from, hashKey, animType);
			return;
		} else {
			switchToNorgroupChatSettingActivity(from, hashKey);
			return;
		}
		intent.putExtra(ChatSettingActivity.FRIEND_HASHKEY, hashKey);
		startActivity(from, intent, animType);
	}

	private static final String PHOTO_PICKER_ACTIVITY = "com.norraVik.activity.SelectPhotoActivity";
	private static final String REMIND_DETAIL_SELECTED = "selected";

	public static void switchToAtActivity(BaseActivity from, String hashKey) {
		open(from, AtActivity.class, 0, AtActivity.BUNDLE_HASH_KEY, hashKey);
	}

	public static void switchToAtSearchActivity(BaseActivity from, String hashKey) {
		open(from, AtSearchActivity.class, 0, AtSearchActivity.OBJECT_HASH_KEY, hashKey);
	}

	/** The pictures of the chat on screen, at the one with that message id. */
	public static void switchToChatPictureActivity(BaseActivity from, String id) {
		open(from, ChatPictureActivity.class, 0, "id", id);
	}

	public static void switchToChatLiveSendActivity(BaseActivity from) {
		startActivity(from, new Intent(from, ChatLiveSendActivity.class), 0);
	}

	public static void switchToChatBackgroundSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, ChatBackgroundSettingActivity.class), 0);
	}

	public static void switchToAssetChatBackgroundActivity(BaseActivity from) {
		startActivity(from, new Intent(from, AssetChatBackgroundActivity.class), 0);
	}

	public static void switchToRoamMsgSettingActivity(BaseActivity from) {
		startActivity(from, new Intent(from, RoamMsgSettingActivity.class), 0);
	}

	public static void switchToMultiplayerChatListActivity(BaseActivity from) {
		startActivity(from, new Intent(from, MultiplayerChatListActivity.class), 0);
	}

	/** The report screens about the user hashKey (name shown), from a chat with a user (0) or a game friend (5). */
	public static void switchToReportEntryActivity(BaseActivity from, String hashKey, String name, int reportFrom) {
		Intent intent = new Intent(from, ReportEntryActivity.class);
		intent.putExtra(KEY_HASHKEY, hashKey);
		intent.putExtra(KEY_CHAT_NAME, name);
		intent.putExtra("where_from", reportFrom);
		startActivity(from, intent, 0);
	}

	/** The report form of the report info, with what the calling screen was given (the name reported). */
	public static void switchToReportActivity(BaseActivity from, ReportInfo info) {
		startActivity(from, new Intent(from, ReportChatMsgActivity.class).putExtras(from.getIntent()).putExtra("report", info), 0);
	}

	/** The chat messages to pick as evidence of a report from a chat (where_from 0 or 5). */
	public static void switchToSelectChatEvidenceActivity(BaseActivity from, int reportFrom, String name, String hashKey) {
		Intent intent = new Intent(from, SelectChatEvidenceActivity.class);
		intent.putExtra("where_from", reportFrom);
		intent.putExtra("report_obj_name", name);
		intent.putExtra("report_obj_hashkey", hashKey);
		startActivity(from, intent, 0);
	}

	/** The file screen; the selector's callback gets what is picked. */
	public static void switchToSelectFileActivity(BaseActivity from, FileSelector selector) {
		from.getMainApp().getSelectorManager().setFileSelector(selector);
		startActivity(from, new Intent(from, SelectFileActivity.class), 0);
	}

	/** The photo picker for the chat hashKey, at most max pictures. */
	public static void openPhotoPicker(BaseActivity from, String hashKey, int max) {
		startActivity(from, byName(from, PHOTO_PICKER_ACTIVITY).putExtra("hashkey", hashKey).putExtra("max", max), 0);
	}

	/** The words of the voice message with that id in the chat hashKey. */
	public static void switchToTranslateAudioActivity(BaseActivity from, String hashKey, String id) {
		Intent intent = new Intent(from, TranslateAudioActivity.class);
		intent.putExtra(TranslateAudioActivity.HASHKEY, hashKey);
		intent.putExtra(TranslateAudioActivity.FINGER_PRINT, id);
		startActivity(from, intent, 0);
	}

	/** Forwarding the message with that id of the chat hashKey; imagePath when it is a picture. */
	public static void switchToTransponderSelectActivity(BaseActivity from, String hashKey, String id, String imagePath) {
		Intent intent = new Intent(from, TransponderSelectActivity.class);
		intent.putExtra(TransponderSelectActivity.ACTIVITY_TYPE, TransponderSelectActivity.TYPE_TRANSPOND);
		intent.putExtra(TransponderSelectActivity.HASHKEY, hashKey);
		intent.putExtra(TransponderSelectActivity.FINGERPRINT, id);
		intent.putExtra(TransponderSelectActivity.ISTRANSPONDONEIMAGE, imagePath != null);
		intent.putExtra(TransponderSelectActivity.IMAGEURL, imagePath);
		startActivity(from, intent, 0);
	}

	/** Merged messages: their title, abstract and the address of the whole. */
	public static void switchToMergeMsgDetailActivity(BaseActivity from, String title, String abstractMsg, String url) {
		Intent intent = new Intent(from, MergeMsgDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("abstractMsg", abstractMsg);
		intent.putExtra("contentUrl", url);
		startActivity(from, intent, 0);
	}

	/** Back to the reminder being written with the chats picked for it (hash keys). */
	public static void navigateToRemindDetail(BaseActivity from, KeyedViewList<String, String> selected) {
		Bundle extras = new Bundle();
		extras.putStringArrayList(REMIND_DETAIL_SELECTED, new java.util.ArrayList<String>(selected.values()));
		from.setReleaseOnSwitchOut(true);
		switchToRemindDetailActivity(from, extras);
	}

	// ---- discussion groups, co-groups, teams and factions (issue 10) ----

	/** The hash key a detail screen shows (the friend detail's, the co-group info's). */
	public static final String KEY_DETAIL_HASHKEY = "detail_hashkey";

	/**
	 * Opens the screen with string extras given as name, value pairs; back: the screen is brought
	 * back when it is under the caller, closing the screens above it.
	 */
	private static void open(BaseActivity from, Intent intent, boolean back, int animType, String... extras) {
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		if (back) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(from, intent, animType);
	}

	/** A discussion group's detail, from its chat; the screens opened from it come back here. */
	public static void openDisGroupDetail(BaseActivity from, String hashKey, int animType) {
		open(from, new Intent(from, DisGroupDetailActivity.class), true, animType, "hashkey", hashKey);
	}

	/** Adds friends to the discussion group hashKey, whose members are given. */
	public static void switchToDisGroupAddMemberActivity(BaseActivity from, String hashKey, ArrayList<String> members) {
		Intent intent = new Intent(from, DisGroupAddMemberActivity.class);
		intent.putStringArrayListExtra(DisGroupAddMemberActivity.KEY_MEMBER_LIST, members);
		open(from, intent, false, 0, DisGroupAddMemberActivity.KEY_HASHKEY, hashKey);
	}

	/** Makes a new discussion group of friends picked. */
	public static void switchToDisGroupCreateActivity(BaseActivity from) {
		open(from, new Intent(from, DisGroupCreateOrAddMemeberActivity.class).putExtra("iscreatedisgroup", true), false, 0);
	}

	public static void switchToModifyDisgroupNameActivity(BaseActivity from, String hashKey, String name) {
		open(from, new Intent(from, ModifyDisgroupNameActivity.class), false, 0,
				ModifyDisgroupNameActivity.DISGROUP_HASHKEY, hashKey, ModifyDisgroupNameActivity.DISGROUP_NAME, name);
	}

	public static void switchToDisGroupChooseReceiveEndActivity(BaseActivity from, String hashKey) {
		open(from, new Intent(from, DisGroupChooseReceiveEndActivity.class), false, 0, DisGroupChooseReceiveEndActivity.DISGROUP_ID, hashKey);
	}

	/** A co-group's (team's, temporary group's) information; brought back when it is under the caller. */
	public static void switchToCoGroupInfoActivity(BaseActivity from, String hashKey, int animType) {
		open(from, new Intent(from, CoGroupInfoActivity.class), true, animType, KEY_DETAIL_HASHKEY, hashKey);
	}

	public static void switchToModifyCoGroupAnnouncementActivity(BaseActivity from, String hashKey, String announcement) {
		open(from, new Intent(from, ModifyCoGroupAnnouncementActivity.class), false, 0, "hashkey", hashKey, "announcement", announcement);
	}

	/** Creates a team, or edits the team of teamHashKey (not null). */
	public static void switchToCreateTeamActivity(BaseActivity from, String teamHashKey) {
		open(from, new Intent(from, CreateTeamActivity.class), false, 0, "team_hash_key", teamHashKey);
	}

	public static void switchToCreateTmpGroupActivity(BaseActivity from) {
		open(from, new Intent(from, CreateTmpGroupActivity.class), false, 0);
	}

	public static void switchToCreateTmpGroupForRoleActivity(BaseActivity from) {
		open(from, new Intent(from, CreateTmpGroupForRoleActivity.class), false, 0);
	}

	/** The user's factions, from the friends' side of the contacts. */
	public static void switchToFactionListActivity(BaseActivity from) {
		open(from, new Intent(from, FactionListActivity.class), false, 0);
	}

	/** A faction's information; brought back when it is under the caller. */
	public static void switchToFactionInfoActivity(BaseActivity from, String hashKey, int animType) {
		open(from, new Intent(from, FactionInfoActivity.class), true, animType, "hashKey", hashKey);
	}

	public static void switchToFactionPurposeActivity(BaseActivity from, String hashKey, String purpose) {
		open(from, new Intent(from, FactionPurposeActivity.class), false, 0, "hashKey", hashKey, FactionPurposeActivity.FACTION_PURPOSE, purpose);
	}

	public static void switchToFactionMemberListActivity(BaseActivity from, String hashKey) {
		open(from, new Intent(from, FactionMemberListActivity.class), false, 0, "hashKey", hashKey);
	}

	/** The faction's news feed, by the faction's id (not its hash key). */
	public static void switchToFactionVpFeedActivity(BaseActivity from, String factionId) {
		open(from, new Intent(from, FactionVpFeedActivity.class), false, 0, "faction_id", factionId);
	}

	public static void switchToFactionSendNewsActivity(BaseActivity from, String hashKey) {
		open(from, new Intent(from, FactionSendNewsActivity.class), false, 0, "hashKey", hashKey);
	}

	// ---- contacts (issue 8) ----

	private static final String ZONE_SOMEONE_ACTIVITY = "com.norraVik.activity.ZoneFeedSomeoneActivity";
	private static final String ROLE_FRIEND_DETAIL_ACTIVITY = "com.norraVik.activity.roleFriend.RoleFriendDetailActivity";

	private static void open(BaseActivity from, Class<?> cls, int animType, String... extras) {
		open(from, new Intent(from, cls), false, animType, extras);
	}

	/** The contacts tab of the main screen. */
	public static void openContacts(BaseActivity from, int animType) {
		switchToMainActivity(from, com.norraVik.view.MainView.PAGE_CONTACTS, animType);
	}

	/** A user's details; one under the caller is brought back rather than opened again. */
	public static void openFriendDetail(BaseActivity from, String hashKey, int animType) {
		Intent intent = new Intent(from, FriendDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(FriendDetailActivity.DETAIL_HASHKEY, hashKey);
		startActivity(from, intent, animType);
	}

	/** The details of a user who asked to be a friend, with the request's message, to accept or refuse it. */
	public static void openFriendRequest(BaseActivity from, String hashKey, String message) {
		Intent intent = new Intent(from, FriendDetailActivity.class);
		intent.putExtra(FriendDetailActivity.DETAIL_HASHKEY, hashKey);
		intent.putExtra(FriendDetailActivity.IS_FROM_WHERE, FriendDetailActivity.IS_FROM_SYS_MSG);
		intent.putExtra(FriendDetailActivity.ADDITIONAL_INFO, message);
		startActivity(from, intent, 0);
	}

	/** A user met in a search or nearby: a friend's details, else the guest details. */
	public static void openUserDetail(BaseActivity from, String hashKey) {
		if (from.getMainApp().getFriendManager().getFriends().containsKey(hashKey)) {
			openFriendDetail(from, hashKey, 0);
		} else {
			open(from, com.norraVik.activity.guest.GuestDetailActivity.class, 0, "guest_key", hashKey);
		}
	}

	public static void openFriendDetailMore(BaseActivity from, String hashKey) {
		open(from, FriendDetailMoreActivity.class, 0, FriendDetailMoreActivity.hashKeyExtra, hashKey);
	}

	public static void switchToModifyFriendRemarkActivity(BaseActivity from, String hashKey, String remark) {
		open(from, ModifyFriendRemarkActivity.class, 0, ModifyFriendRemarkActivity.FRIEND_HASHKEY, hashKey,
				ModifyFriendRemarkActivity.REMARK, remark);
	}

	public static void switchToFriendSignatureActivity(BaseActivity from, String signature) {
		open(from, FriendSignatureActivity.class, 0, "signatrue", signature);
	}

	public static void switchToFriendRoleInfoActivity(BaseActivity from, String hashKey) {
		open(from, FriendRoleInfoActivity.class, 0, FriendRoleInfoActivity.FRIEND_HASHEKY, hashKey);
	}

	public static void switchToCommonFriendsActivity(BaseActivity from, String hashKey) {
		open(from, CommonFriendsActivity.class, 0, CommonFriendsActivity.FRIEND_HASHEKY, hashKey);
	}

	/** The friend groups to put a friend in; one under the caller is brought back. */
	public static void openFriendSpSelect(BaseActivity from, String friendHashKey, int animType) {
		openFriendSpSelect(from, friendHashKey, null, null, animType);
	}

	/** The same, with the friend's group (spHashKey its id, spName) to show until the server answers. */
	public static void openFriendSpSelect(BaseActivity from, String friendHashKey, String spHashKey, String spName, int animType) {
		Intent intent = new Intent(from, AddFriendMamagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("frihashkey", friendHashKey);
		intent.putExtra("sphashkey", spHashKey);
		intent.putExtra("spname", spName);
		startActivity(from, intent, animType);
	}

	/** Renames the friend group spHashKey (isChangeSp), or makes a new one (spHashKey null). */
	public static void switchToChangeFriendSpActivity(BaseActivity from, String friendHashKey, String spHashKey,
			String spName, boolean isChangeSp) {
		Intent intent = new Intent(from, ChangeFriendSpActivity.class);
		intent.putExtra("frihashkey", friendHashKey);
		intent.putExtra("sphashkey", spHashKey);
		intent.putExtra("spname", spName);
		intent.putExtra("isChangeSp", isChangeSp);
		startActivity(from, intent, 0);
	}

	public static void switchToAddFriendMessageActivity(BaseActivity from, String hashKey) {
		open(from, AddFriendMessageActivity.class, 0, AddFriendMessageActivity.FRIEND_HASHKEY, hashKey);
	}

	/** The blacklist; one under the caller is brought back. */
	public static void switchToBlacklistActivity(BaseActivity from, int animType) {
		Intent intent = new Intent(from, BlacklistActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(from, intent, animType);
	}

	public static void switchToFindFriendActivity(BaseActivity from) {
		open(from, FindFriendActivity.class, 0);
	}

	/** Finding a friend (whatToFind 0) or a group (1). */
	public static void switchToFindFriendOrNorGroupActivity(BaseActivity from, int whatToFind) {
		startActivity(from, new Intent(from, FindFriendOrNorGroupActivity.class).putExtra("key_what_to_find", whatToFind), 0);
	}

	public static void switchToFindFriendSearchListActivity(BaseActivity from) {
		open(from, FindFriendSearchListActivity.class, 0);
	}

	/** The groups' search (the groups area's screen), with the text to search. */
	public static void switchToGroupSearchActivity(BaseActivity from, String text) {
		startActivity(from, new Intent(from, GroupSearchActivity.class).putExtra("key_search_string", text), 0);
	}

	public static void switchToMainSearchActivity(BaseActivity from) {
		open(from, MainSearchActivity.class, 0);
	}

	public static void switchToMainOnlineSearchActivity(BaseActivity from, int whatToFind, String text) {
		Intent intent = new Intent(from, MainOnlineSearchActivity.class);
		intent.putExtra("key_what_to_find", whatToFind);
		intent.putExtra("key_search_string", text);
		startActivity(from, intent, 0);
	}

	/** A search of one kind (SearchActivity.SEARCH_TYPE_...) in the object objHashKey. */
	public static void switchToSearchActivity(BaseActivity from, int searchType, String objHashKey) {
		Intent intent = new Intent(from, SearchActivity.class);
		intent.putExtra(SearchActivity.SEARCH_TYPE, searchType);
		intent.putExtra(SearchActivity.OBJECT_HASH_KEY, objHashKey);
		startActivity(from, intent, 0);
	}

	public static void switchToPublicFriendActivity(BaseActivity from) {
		open(from, PublicFriendActivity.class, 0);
	}

	public static void switchToAddFriendSearchNearbyActivity(BaseActivity from) {
		open(from, AddFriendSearchNearbyActivity.class, 0);
	}

	public static void switchToRoleFriendListActivity(BaseActivity from) {
		open(from, com.norraVik.activity.roleFriend.RoleFriendListActivity.class, 0);
	}

	/** A friend's role page (the web pages' area). */
	public static void openRoleFriendDetail(BaseActivity from, String roleId) {
		Intent intent = byName(from, ROLE_FRIEND_DETAIL_ACTIVITY);
		intent.putExtra("is_friend", true);
		intent.putExtra("role_id", roleId);
		startActivity(from, intent, 0);
	}

	/** Picks a friend whose name card is sent into the chat hashKey. */
	public static void switchToGetNameCardActivity(BaseActivity from, String hashKey) {
		open(from, GetNameCardActivity.class, 0, GetNameCardActivity.HASHKEY, hashKey);
	}

	/**
	 * Picks a chat (a friend, a group, ...); the handlers, kept in the ObjectSelectPool, hear the
	 * choice (a list of one hash key, or none when cancelled) and what follows it.
	 */
	public static void switchToObjectSelectActivity(BaseActivity from, ObjectSelectActivity.OperationHandler handler,
			ObjectSelectActivity.OperationResultHandler resultHandler, ObjectSelectActivity.ObjectFilter filter) {
		from.getMainApp().getObjectSelectPool().set(handler, resultHandler, filter);
		open(from, ObjectSelectActivity.class, 0);
	}

	/** Picks friends; the listener hears them (FriendSelectActivity.FriendSelectListener). */
	public static void switchToFriendSelectActivity(BaseActivity from, FriendSelectActivity.FriendSelectListener listener) {
		open(from, FriendSelectActivity.class, 0, com.norraVik.view.FriendSelectView.KEY_LISTENER,
				com.norraVik.view.FriendSelectView.register(listener));
	}

	/**
	 * Picks some of the members given (hash keys and names); the keys picked come back to the
	 * caller's onActivityResult (requestCode) under SelectMemberView.KEY_SELECTED.
	 */
	public static void switchToSelectMemberActivity(BaseActivity from, ArrayList<String> keys, ArrayList<String> names,
			int requestCode) {
		Intent intent = new Intent(from, SelectMemberActivity.class);
		intent.putStringArrayListExtra(com.norraVik.view.SelectMemberView.KEY_MEMBERS, keys);
		intent.putStringArrayListExtra(com.norraVik.view.SelectMemberView.KEY_NAMES, names);
		from.startActivityForResult(intent, requestCode);
	}

	/** Someone's zone (the zone area's screen), closing the screens above one that is open. */
	public static void startZoneActivity(BaseActivity from, String hashKey) {
		Intent intent = byName(from, ZONE_SOMEONE_ACTIVITY).putExtra(KEY_HASHKEY, hashKey);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(from, intent, 0);
	}

	/** The system's settings page of this program (e.g. to grant a permission). */
	public static void openAppSettings(BaseActivity from) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(android.net.Uri.fromParts("package", from.getPackageName(), null));
		startActivity(from, intent, 0);
	}

	// ---- chat input (issue 12) ----

	private static final String PHOTO_PREVIEW_ACTIVITY = "com.norraVik.activity.PhotoPreviewActivity";
	private static final String TAKE_PHOTO_ACTIVITY = "com.norraVik.activity.TakePhotoTmpActivity";
	public static final String KEY_EMO_PATH = "emo_path";

	/** The preview of the pictures the chat hashKey's quick send offered (the photo screens' cache). */
	public static void openPhotoPreview(BaseActivity from, String hashKey, String launchToken) {
		startActivity(from, byName(from, PHOTO_PREVIEW_ACTIVITY).putExtra("chat_hash_key", hashKey).putExtra("launch_token", launchToken), 0);
	}

	/** The camera, in mode 0 taking a photo to send to the chat hashKey. */
	public static void openCamera(BaseActivity from, int mode, String hashKey, String launchToken) {
		startActivity(from, byName(from, TAKE_PHOTO_ACTIVITY).putExtra("select_mod", mode).putExtra("hash_key", hashKey)
				.putExtra("launch_token", launchToken), 0);
	}

	/** A picture of a chat shown as an emoticon, to add to the user's own. */
	public static void switchToCustomEmoPreviewActivity(BaseActivity from, String path) {
		open(from, CustomEmoPreviewActivity.class, 0, KEY_EMO_PATH, path);
	}

	/** The user's own emoticons, to send one to the chat on screen. */
	public static void switchToEmotionCollectActivity(BaseActivity from) {
		open(from, EmotionCollectActivity.class, 0);
	}
}
