package com.norraVik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norraVik.misc.FileSelector;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.model.ReportInfo;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.view.AccountManageView;
import com.photopicker.PhotoSelector;
import com.norraVik.view.AlbumBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * The routes between screens. A screen that set release-on-switch-out is finished once the
 * next one is started. Animation types: 0 the system's, 1 fade, 2 slide back.
 */
public class ActivityNavigator {
	public static final String KEY_HASHKEY = "hashKey";
	public static final String KEY_CHAT_NAME = "chatName";

	// Screens whose files come into the build with their own areas are opened by name.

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
		// a visitor sent to sign in by a page goes back to it
		LoginActivity.LoginListener waiting = LoginActivity.s_pendingListener;
		LoginActivity.s_pendingListener = null;
		if (waiting != null) {
			waiting.onUserLogin(from);
		}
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
		Intent intent = new Intent(from, RealTimeVoiceActivity.class);
		intent.putExtra(RealTimeVoiceActivity.BUNDLE_HASH_KEY, hashKey);
		intent.putExtra(RealTimeVoiceActivity.BUNDLE_STATE_KEY, state);
		startActivity(from, intent, 0);
	}

	public static void switchToRemindDetailActivity(BaseActivity from, Bundle extras) {
		startActivity(from, new Intent(from, com.norraVik.activity.remind.RemindDetailActivity.class).putExtras(extras), 0);
	}

	/**
	 * The local files of a folder (folderType a LocalFileActivity.OPTION_, e.g. the downloads),
	 * opened at curFolderPath, to look at (type 1) or to upload (0).
	 */
	public static void switchToFileListActivity(BaseActivity from, int type, int folderType,
			String rootFolderPath, String rootFolderName, String curFolderPath) {
		Intent intent = new Intent(from, com.norraVik.activity.webdisk.FileSelectActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("folderType", folderType);
		intent.putExtra("filePath", rootFolderPath);
		intent.putExtra("filePathName", rootFolderName);
		intent.putExtra("currentFilePath", curFolderPath);
		startActivity(from, intent, 0);
	}

	/** A web disk's file: the disk of the chat hashKey (null the user's own), the file's fingerprint. */
	public static void switchToFileProgressActivity(BaseActivity from, String hashKey, String fingerprint) {
		Intent intent = new Intent(from, com.norraVik.activity.webdisk.WebFileActivity.class);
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
		open(from, MyOnlineRoleListActivity.class, 0);
	}

	public static void switchToAddRoleActivity(BaseActivity from) {
		open(from, AddRoleActivity.class, 0);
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
		open(from, NetSpeedTestAllActivity.class, 0);
	}

	/** The speed test of one server: "im", "image" or "voice". */
	public static void switchToNetSpeedTestSingleActivity(BaseActivity from, String key) {
		Intent intent = new Intent(from, NetSpeedTestSingleActivity.class);
		intent.putExtra("key", key);
		startActivity(from, intent, 0);
	}

	public static void switchToSettingFeedbackActivity(BaseActivity from) {
		open(from, SettingFeedbackActivity.class, 0);
	}

	public static void switchToDigitalCertScanActivity(BaseActivity from) {
		open(from, DigitalCertScanActivity.class, 0);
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
		open(from, AboutActivity.class, 0);
	}

	public static void switchToCommonSettingActivity(BaseActivity from) {
		open(from, CommonSettingActivity.class, 0);
	}

	public static void switchToMessageSettingActivity(BaseActivity from) {
		open(from, MessageSettingActivity.class, 0);
	}

	public static void switchToMsgPromptSettingActivity(BaseActivity from) {
		open(from, MsgPromptSettingActivity.class, 0);
	}

	public static void switchToPrivacySettingsActivity(BaseActivity from) {
		open(from, PrivacySettingsActivity.class, 0);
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
		open(from, SkinChangeActivity.class, 0);
	}

	public static void switchToVideoNetTipSettingActivity(BaseActivity from) {
		open(from, VideoNetTipSettingActivity.class, 0);
	}

	public static void switchToMsgCheckingActivity(BaseActivity from) {
		open(from, MsgCheckingActivity.class, 0);
	}

	/** The account center (the settings' entry). */
	public static void switchToAccountCenterActivity(BaseActivity from) {
		open(from, AccountCenterActivity.class, 0);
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
		open(from, SexSelectActivity.class, 0);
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
		open(from, ModifyPasswordActivity.class, 0);
	}

	/** Registering (AccountManageView.MODE_REGISTER) or resetting the password (MODE_PASSWORD) by phone. */
	public static void switchToAccountManageActivity(BaseActivity from, int mode) {
		Intent intent = new Intent(from, AccountManageActivity.class);
		intent.putExtra(AccountManageView.KEY_MODE, mode);
		startActivity(from, intent, 0);
	}

	public static void switchToAccountRegisterByMailActivity(BaseActivity from) {
		open(from, AccountRegisterByMailActivity.class, 0);
	}

	public static void switchToRetrievePwdByMailActivity(BaseActivity from) {
		open(from, RetrievePwdByMailActivity.class, 0);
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

	// ---- the chats ----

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

	/** The chats picked for a remind (hash keys), given back to its detail. */
	public static final String REMIND_DETAIL_SELECTED = "selected";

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
		open(from, ChatLiveSendActivity.class, 0);
	}

	public static void switchToChatBackgroundSettingActivity(BaseActivity from) {
		open(from, ChatBackgroundSettingActivity.class, 0);
	}

	public static void switchToAssetChatBackgroundActivity(BaseActivity from) {
		open(from, AssetChatBackgroundActivity.class, 0);
	}

	public static void switchToRoamMsgSettingActivity(BaseActivity from) {
		open(from, RoamMsgSettingActivity.class, 0);
	}

	public static void switchToMultiplayerChatListActivity(BaseActivity from) {
		open(from, MultiplayerChatListActivity.class, 0);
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
		open(from, SelectFileActivity.class, 0);
	}

	/** The photo picker for the chat hashKey, at most max pictures: those picked are sent into the chat. */
	public static void openPhotoPicker(BaseActivity from, final String hashKey, int max) {
		openPhotoPicker(from, new PhotoSelector(PhotoSelector.TYPE_SEND, max, null, new PhotoSelector.Callback() {
			@Override
			public void onHandleSuccess(BaseActivity act, List<String> paths) {
				for (String path : paths) {
					com.norraVik.view.AudioView.sendToChat(act, hashKey, com.norraVik.model.ChatMessage.KIND_IMAGE, "", path);
				}
				act.switchToLastActivity(0);
			}

			@Override
			public void onHandleFailure(BaseActivity act, String reason) {
				act.switchToLastActivity(0);
			}
		}), hashKey);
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

	// ---- discussion groups, co-groups, teams and factions ----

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

	// ---- contacts ----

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
		Intent intent = new Intent(from, ZoneFeedSomeoneActivity.class)
				.putExtra(ZoneFeedSomeoneActivity.ZONE_LIST_OWNERID, com.norraVik.objects.HashkeyHelper.getId(hashKey));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(from, intent, 0);
	}

	/** The system's settings page of this program (e.g. to grant a permission). */
	public static void openAppSettings(BaseActivity from) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(android.net.Uri.fromParts("package", from.getPackageName(), null));
		startActivity(from, intent, 0);
	}

	// ---- chat input ----

	private static final String PHOTO_PREVIEW_ACTIVITY = "com.norraVik.activity.PhotoPreviewActivity";
	public static final String KEY_EMO_PATH = "emo_path";

	/** The preview of the pictures the chat hashKey's quick send offered (the photo screens' cache). */
	public static void openPhotoPreview(BaseActivity from, String hashKey, String launchToken) {
		startActivity(from, byName(from, PHOTO_PREVIEW_ACTIVITY).putExtra("chat_hash_key", hashKey).putExtra("launch_token", launchToken), 0);
	}

	/** A picture of a chat shown as an emoticon, to add to the user's own. */
	public static void switchToCustomEmoPreviewActivity(BaseActivity from, String path) {
		open(from, CustomEmoPreviewActivity.class, 0, KEY_EMO_PATH, path);
	}

	/** The user's own emoticons, to send one to the chat on screen. */
	public static void switchToEmotionCollectActivity(BaseActivity from) {
		open(from, EmotionCollectActivity.class, 0);
	}

	// ---- zone ----

	/** The zone: the feeds of the user and the friends. */
	public static void switchToZoneFeedNewsActivity(BaseActivity from) {
		open(from, ZoneFeedNewsActivity.class, 0);
	}

	/** A user's details from their zone; back from there reopens the zone. */
	public static void openFriendDetailFromZone(BaseActivity from, String hashKey) {
		Intent intent = new Intent(from, FriendDetailActivity.class).putExtra(FriendDetailActivity.DETAIL_HASHKEY, hashKey);
		startActivity(from, intent.putExtra(FriendDetailActivity.IS_FROM_WHERE, FriendDetailActivity.IS_FROM_ZONE_SOMEONE), 0);
	}

	public static void switchToZoneDraftBoxActivity(BaseActivity from) {
		open(from, ZoneDraftBoxActivity.class, 0);
	}

	/** The faction zone of key (a faction id below 0: none chosen yet). */
	public static void switchToFactionZoneActivity(BaseActivity from, com.norraVik.objects.ZoneKey key) {
		Intent intent = new Intent(from, FactionZoneActivity.class).putExtra(FactionZoneActivity.KEY_GAME_ID, key.getGameId());
		intent.putExtra(FactionZoneActivity.KEY_GAMESERVER_ID, key.getGameServerId());
		startActivity(from, intent.putExtra(FactionZoneActivity.KEY_FACTION_ID, key.getFactionId()), 0);
	}

	/** Writes a feed for the list listHashKey. */
	public static void switchToZoneSendFeedActivity(BaseActivity from, String listHashKey) {
		Intent intent = new Intent(from, ZoneSendFeedActivity.class).putExtra(ZoneSendFeedActivity.IsBackToActivity, false);
		startActivity(from, intent.putExtra(ZoneSendFeedActivity.FeedListHasheky, listHashKey), 0);
	}

	/**
	 * A feed's detail: with listHashKey the feed inListKey of that list shows at once (isTran: the
	 * feed it forwards, realKey), else the feed realKey is asked from the server.
	 */
	public static void switchToZoneFeedDetailActivity(BaseActivity from, String realKey, String listHashKey, String inListKey,
			boolean isTran) {
		Intent intent = new Intent(from, ZoneFeedDetailActivity.class).putExtra(ZoneFeedDetailActivity.REAL_FEED_HASHKEY, realKey);
		intent.putExtra(ZoneFeedDetailActivity.DATA_FROM_LOCAL, listHashKey != null);
		intent.putExtra(ZoneFeedDetailActivity.FEED_LIST_HASHKEY, listHashKey);
		startActivity(from, intent.putExtra(ZoneFeedDetailActivity.FEED_IN_LIST_HASHEKY, inListKey).putExtra(ZoneFeedDetailActivity.IS_TRAN, isTran), 0);
	}

	public static void switchToZonePhotoPreviewActivity(BaseActivity from, int type, ArrayList<String> pics, int index) {
		Intent intent = new Intent(from, ZonePhotoPreviewActivity.class).putExtra(ZonePhotoPreviewActivity.PHOTO_PREVIEW_TYPE, type);
		intent.putStringArrayListExtra(ZonePhotoPreviewActivity.PHOTO_LIST, pics);
		startActivity(from, intent.putExtra(ZonePhotoPreviewActivity.PREVIEW_INDEX, index), 0);
	}

	/** The picture at index of the feed being written, to delete it. */
	public static void switchToZoneSendFeedPicDelActivity(BaseActivity from, int index) {
		Intent intent = new Intent(from, com.norraVik.activity.zone.ZoneSendFeedPicDelActivity.class);
		startActivity(from, intent.putExtra(com.norraVik.view.ZoneSendFeedPicDelView.KEY_INDEX, index), 0);
	}

	/** The screen that sends the draft id of that kind (ZoneDraftController.DRAFT_...) again. */
	public static void switchToZoneDraft(BaseActivity from, int type, int id) {
		Class<?> cls = type == com.norraVik.zone.data.ZoneDraftController.DRAFT_COMMENT ? ZoneDraftCommentActivity.class
				: type == com.norraVik.zone.data.ZoneDraftController.DRAFT_TRAN ? ZoneDraftTranActivity.class : ZoneSendFeedActivity.class;
		Intent intent = new Intent(from, cls).putExtra(ZoneSendFeedActivity.IsBackToActivity, false);
		intent.putExtra(ZoneSendFeedActivity.IsSendDraft, true).putExtra(ZoneSendFeedActivity.DraftListType, type);
		startActivity(from, intent.putExtra(ZoneSendFeedActivity.DraftId, id), 0);
	}

	// ---- zone notifications, permissions, reports and sharing ----

	/** A zone screen that is told nothing more. */
	public static void switchToZoneScreen(BaseActivity from, Class<? extends BaseActivity> cls) {
		open(from, cls, 0);
	}

	/** The zone's notices: by kind (-1), all (0), or one kind (ZoneNotifyListView.KIND_...). */
	public static void switchToZoneNotices(BaseActivity from, int kind) {
		Class<?>[] screens = { com.norraVik.activity.zone.ZoneNotifyListAllActivity.class, ZoneNotificationListAtActivity.class,
				ZoneNotificationListCommentActivity.class, ZoneNotificationListPraiseActivity.class, ZoneNotificationListTransmitActivity.class };
		open(from, kind < 0 ? ZoneNotificationListActivity.class : screens[kind], 0);
	}

	/** The detail of the feed a notice is about. */
	public static void switchToZoneFeedDetailFromNotice(BaseActivity from, String feedKey) {
		Intent intent = new Intent(from, ZoneFeedDetailActivity.class).putExtra(ZoneFeedDetailActivity.REAL_FEED_HASHKEY, feedKey);
		startActivity(from, intent.putExtra(ZoneFeedDetailActivity.IS_FROM_WHERE, ZoneFeedDetailActivity.IS_FROM_NOTIFICATION), 0);
	}

	/** Who sees the user's feed id. */
	public static void switchToZoneFeedPermission(BaseActivity from, int id) {
		Intent intent = new Intent(from, com.norraVik.activity.zone.ZoneFeedPermissionSettingActivity.class);
		startActivity(from, intent.putExtra(com.norraVik.view.ZoneFeedPermissionView.KEY_FEED_ID, id), 0);
	}

	/** Reports the zone feed id. */
	public static void switchToZoneReportActivity(BaseActivity from, int id) {
		Intent intent = new Intent(from, ZoneReportActivity.class).putExtra(ZoneReportActivity.REPORT_CONTENT_TYPE, 1);
		startActivity(from, intent.putExtra(ZoneReportActivity.REPORT_CONTENT_ID, id), 0);
	}

	public static void switchToZoneVideoActivity(BaseActivity from, String videoUrl, String coverUrl) {
		open(from, com.norraVik.activity.zone.ZoneVideoActivity.class, 0, "video_url", videoUrl, "cover_url", coverUrl);
	}

	/** Shares what another program gave (its subject, and a text that holds the page's address) into the zone. */
	public static void switchToZoneShareWebpageActivity(BaseActivity from, String subject, String text) {
		java.util.regex.Matcher url = android.util.Patterns.WEB_URL.matcher(text != null ? text : "");
		String webpage = url.find() ? url.group() : "";
		open(from, com.norraVik.activity.zone.ZoneShareWebpageActivity.class, 0, "totle", subject != null ? subject : webpage,
				"webpage", webpage, "describe", text);
	}

	// ---- albums and photos ----

	/** The photo picker answering the selector (its pictures to the callback); hashKey the chat it picks for, if any. */
	public static void openPhotoPicker(BaseActivity from, PhotoSelector selector, String hashKey) {
		com.norraVik.manager.SelectorManager selectors = from.getMainApp().getSelectorManager();
		if (selectors.isSelectorEnabled()) {
			selectors.setPhotoSelector(selector);
			startActivity(from, new Intent(from, SelectPhotoActivity.class).putExtra("hashkey", hashKey).putExtra("max", selector.getMaxCount()), 0);
		}
	}

	public static void openPhotoPicker(BaseActivity from, PhotoSelector selector) {
		openPhotoPicker(from, selector, null);
	}

	/** One picture (path) alone, to drag away. */
	public static void switchToSimplePhotoPreviewActivity(BaseActivity from, String path) {
		open(from, SimplePhotoPreviewActivity.class, 1, com.norraVik.view.HeadPreviewView.KEY_PATH, path);
	}

	/** One picture (a path or an address) on the whole screen. */
	public static void switchToHeadPreviewActivity(BaseActivity from, String path) {
		open(from, HeadPreviewActivity.class, 1, com.norraVik.view.HeadPreviewView.KEY_PATH, path);
	}

	/** The pictures (paths) to look through and take some away; the listener learns whether any were. */
	public static void switchToImgPreviewActivity(BaseActivity from, List<String> paths, com.norraVik.data.image.ImgDataHub.ImgDataListener listener) {
		from.getMainApp().getImgDataHub().setImages(paths, listener);
		open(from, ImgPreviewActivity.class, 1);
	}

	public static void switchToAlbumListActivity(BaseActivity from) {
		open(from, AlbumListActivity.class, 0);
	}

	public static void switchToAlbumManageActivity(BaseActivity from) {
		open(from, AlbumManageActivity.class, 0);
	}

	public static void switchToAlbumPhotoListActivity(BaseActivity from, int albumId, String name) {
		startActivity(from, new Intent(from, AlbumPhotoListActivity.class).putExtra(AlbumBaseView.KEY_ALBUM, albumId)
				.putExtra(AlbumBaseView.KEY_ALBUM_NAME, name), 0);
	}

	/** The photos (JSON) of the album to delete or move. */
	public static void switchToAlbumPhotoManageActivity(BaseActivity from, int albumId, String photos) {
		startActivity(from, new Intent(from, AlbumPhotoManageActivity.class).putExtra(AlbumBaseView.KEY_ALBUM, albumId)
				.putExtra(AlbumBaseView.KEY_PHOTOS, photos), 0);
	}

	/** Moves the photos ids out of the album. */
	public static void switchToAlbumMovePhotoActivity(BaseActivity from, int albumId, ArrayList<String> ids) {
		startActivity(from, new Intent(from, AlbumMovePhotoActivity.class).putExtra(AlbumBaseView.KEY_ALBUM, albumId)
				.putStringArrayListExtra(com.norraVik.view.AlbumMovePhotoView.KEY_IDS, ids), 0);
	}

	/** The photos (JSON) one at a time, from index. */
	public static void switchToAlbumPhotoPreviewActivity(BaseActivity from, String photos, int index) {
		startActivity(from, new Intent(from, AlbumPhotoPreviewActivity.class).putExtra(AlbumBaseView.KEY_PHOTOS, photos)
				.putExtra(AlbumBaseView.KEY_INDEX, index), 0);
	}

	public static void switchToAlbumPhotoDetailActivity(BaseActivity from, String photo) {
		open(from, AlbumPhotoDetailActivity.class, 0, com.norraVik.view.AlbumPhotoDetailView.KEY_PHOTO, photo);
	}

	public static void switchToAlbumPhotoPreviewCommentActivity(BaseActivity from, String photo) {
		open(from, AlbumPhotoPreviewCommentActivity.class, 0, com.norraVik.view.AlbumPhotoDetailView.KEY_PHOTO, photo);
	}

	public static void switchToAlbumUploadPhotoTaskActivity(BaseActivity from) {
		open(from, AlbumUploadPhotoTaskActivity.class, 0);
	}

	/** The device's albums to pick pictures from for fromType and hashKey (BigFileCache), at most max, in mode. */
	public static void openPhotoAlbum(BaseActivity from, int mode, int max, int fromType, String hashKey, String name) {
		from.getMainApp().getContactCache().setFrom(fromType, hashKey, name);
		startActivity(from, new Intent(from, PhotoAlbumActivity.class).putExtra(PhotoAlbumActivity.SELECT_PIC_MODE, mode)
				.putExtra(PhotoAlbumActivity.MAX_CHOOSE_NUM, max), 0);
	}

	/** Back to the device's albums, closing the screens above them. */
	public static void switchToPhotoAlbumActivity(BaseActivity from) {
		Intent intent = new Intent(from, PhotoAlbumActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PhotoAlbumActivity.SELECT_PIC_MODE, from.getMainApp().getContactCache().getSelectMode());
		intent.putExtra(PhotoAlbumActivity.MAX_CHOOSE_NUM, from.getMainApp().getContactCache().getMaxChooseNum());
		startActivity(from, intent, 2);
	}

	public static void switchToPhotoSelectActivity(BaseActivity from) {
		open(from, PhotoSelectActivity.class, 0);
	}

	/** The picks are done (BigFileCache): a chat background's picture is cropped (then set), or its settings come back. */
	public static void switchBackFromPhotoSelect(BaseActivity from, int fromType, String hashKey) {
		List<String> done = from.getMainApp().getContactCache().getDonePhotos();
		if (fromType == com.norraVik.manager.module.BigFileCache.FROM_CHAT_BACKGROUND) {
			if (!done.isEmpty()) {
				open(from, CropPhotoActivity.class, 0);
				return;
			}
			open(from, new Intent(from, ChatBackgroundSettingActivity.class), true, 2);
		} else {
			switchToPhotoAlbumActivity(from);
		}
	}

	/** The pictures of the album being picked from, from position (type: PhotoPreviewActivity's). */
	public static void switchToPhotoPreviewActivity(BaseActivity from, int type, int position) {
		startActivity(from, new Intent(from, PhotoPreviewActivity.class).putExtra(PhotoPreviewActivity.PREVIEW_TYPE, type)
				.putExtra(PhotoPreviewActivity.IMAGE_POSITION, position), 0);
	}

	/** The chat's pictures (files), from the one at index, the message fingerPrint's. */
	public static void switchToChatPicturePreview(BaseActivity from, String fingerPrint, String hashKey, String name, int index,
			ArrayList<String> files) {
		startActivity(from, chatPreview(new Intent(from, PhotoPreviewActivity.class), fingerPrint, files.get(index), hashKey, name,
				index, files), 0);
	}

	/** Back from a chat picture's original to the chat's pictures. */
	public static void switchToPhotoPreviewActivity(android.content.Context app, String fingerPrint, String fn, String hashKey,
			String name, int index, ArrayList<String> files) {
		Intent intent = chatPreview(new Intent(app, PhotoPreviewActivity.class), fingerPrint, fn, hashKey, name, index, files);
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	private static Intent chatPreview(Intent intent, String fingerPrint, String fn, String hashKey, String name, int index,
			ArrayList<String> files) {
		return intent.putExtra(PhotoPreviewActivity.PREVIEW_TYPE, PhotoPreviewActivity.TYPE_CHAT_PICTURE)
				.putExtra(PhotoPreviewActivity.MSG_FINGER_PRINT, fingerPrint).putExtra(PhotoPreviewActivity.SELECT_PHOTO_FN, fn)
				.putExtra(PhotoPreviewActivity.CHAT_HASH_KEY, hashKey).putExtra(PhotoPreviewActivity.CHAT_NAME, name)
				.putExtra(PhotoPreviewActivity.MSG_INDEX, index).putStringArrayListExtra(PhotoPreviewActivity.LIST_FN, files);
	}

	/** A chat's picture (url) alone at its original size; what it needs to go back to the chat's pictures. */
	public static void switchToPhotoPreviewOrignalActivity(BaseActivity from, String url, String fingerPrint, String hashKey,
			String name, int index, ArrayList<String> files) {
		startActivity(from, new Intent(from, PhotoPreviewOrignalActivity.class).putExtra(PhotoPreviewOrignalActivity.PHOTO_URL, url)
				.putExtra(PhotoPreviewOrignalActivity.FINGER_PRINT, fingerPrint).putExtra(PhotoPreviewOrignalActivity.FILE_NAME, url)
				.putExtra(PhotoPreviewOrignalActivity.HASH_KEY, hashKey).putExtra(PhotoPreviewOrignalActivity.NAME, name)
				.putExtra(PhotoPreviewOrignalActivity.INDEX, index).putStringArrayListExtra(PhotoPreviewOrignalActivity.LIST_FN, files), 1);
	}

	/** Closes the screen with the switch animation. */
	public static void finishActivity(BaseActivity from, int animType) {
		from.switchToLastActivity(animType);
	}

	/** The zone's screens that open the album picker in modes 1 (a feed) and 2 (a community post). */
	private static final String MOMENT_ACTIVITY = "com.norraVik.activity.zone.ZoneSendFeedActivity";

	public static void switchToMomentActivity(BaseActivity from) {
		startActivity(from, byName(from, MOMENT_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 2);
	}

	/** Back from the albums (from) to the post screen that opened them, as it was: it takes the pictures on its show. */
	public static void switchToRecommendActivity(BaseActivity from) {
		String post = from.getMainApp().getActivityController().getOpenerName(from);
		startActivity(from, byName(from, post).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 2);
	}

	// ---- camera, crop and photo editing ----

	/** The chat hashKey's background becomes the picture (path), and its settings come back. */
	public static void switchBackToChatBackground(BaseActivity from, String hashKey, String path) {
		com.norraVik.view.ChatBackgroundSettingView.setBackground(from.getMainApp(), hashKey, path);
		from.showToast(from.getString(com.zallarix.implayer.R.string.chat_background_set));
		open(from, new Intent(from, ChatBackgroundSettingActivity.class), true, 2);
	}

	/** The camera for the chat hashKey (mode 0) or the album picker (mode 2); launchToken: the chat's opening. */
	public static void openCamera(BaseActivity from, int mode, String hashKey, String launchToken) {
		startActivity(from, new Intent(from, TakePhotoTmpActivity.class).putExtra(TakePhotoTmpActivity.SELECT_PIC_MODE, mode)
				.putExtra(TakePhotoTmpActivity.BUNDLE_HASH_KEY, hashKey)
				.putExtra(TakePhotoTmpActivity.BUNDLE_NAME, com.norraVik.view.AudioView.getChatName(from, hashKey, null)), 0);
	}

	/** The photos taken (BigFileCache) for the chat hashKey, to send. */
	public static void switchToPhotoSendActivity(BaseActivity from, String hashKey, String name) {
		startActivity(from, new Intent(from, PhotoPreviewActivity.class).putExtra(PhotoPreviewActivity.PREVIEW_TYPE,
				PhotoPreviewActivity.TYPE_TAKE_PHOTO).putExtra(PhotoPreviewActivity.CHAT_HASH_KEY, hashKey)
				.putExtra(PhotoPreviewActivity.CHAT_NAME, name), 0);
	}

	/** The camera screen answering the selector (the picture taken, or edited, to its callback). */
	public static void openCamera(BaseActivity from, PhotoSelector selector) {
		from.getMainApp().getSelectorManager().setPhotoSelector(selector);
		open(from, CameraCaptureActivity.class, 0);
	}

	/** The photo editor for the picture (path); the photo selector set gets the edited one. */
	public static void switchToEditPhotoActivity(BaseActivity from, String path) {
		open(from, EditPhotoActivity.class, 0, com.norraVik.view.EditPhotoView.KEY_PATH, path);
	}

	/** The crop of a head picture (path) for my head (no hash key) or a user's (hashKey). */
	public static void switchToHeadPhotoActivity(BaseActivity from, String path, String hashKey) {
		open(from, CropHeadImageActivity.class, 0, CropHeadImageActivity.IAMGE_FULL_PATH, path, CropHeadImageActivity.HASHKEY, hashKey);
	}

	/** My head from the camera (takePhoto) or the device's albums. */
	public static void switchToTakePhotoForHead(BaseActivity from, boolean takePhoto) {
		startActivity(from, new Intent(from, TakePhotoOrChoosePicForHeadTmpActivity.class).putExtra(
				TakePhotoOrChoosePicForHeadTmpActivity.BUNDLE_IS_TAKE_PHOTO, takePhoto).putExtra(
				TakePhotoOrChoosePicForHeadTmpActivity.BUNDLE_IS_MODIFY_MYSELF, true), 0);
	}

	/** The crop of the picture (path) for my head. */
	public static void switchToCropHeadActivity(BaseActivity from, String path) {
		open(from, CropHeadActivity.class, 0, CropHeadImageActivity.IAMGE_FULL_PATH, path);
	}

	public static void switchToModifyMyDefaultHeadActivity(BaseActivity from) {
		open(from, ModifyMyDefaultHeadActivity.class, 0);
	}

	/** The feedback picture at index (of those chosen, BigFileCache) to look at or delete. */
	public static void switchToFeedbackPicDelActivity(BaseActivity from, int index) {
		startActivity(from, new Intent(from, FeedbackPicDelActivity.class).putExtra(com.norraVik.view.FeedbackPicDelView.KEY_INDEX, index), 0);
	}

	/** Back to the feedback page, closing the screens above it. */
	public static void switchBackToFeedback(BaseActivity from) {
		open(from, new Intent(from, SettingFeedbackActivity.class), true, 2);
	}

	// ---- web pages ----

	/** A web page (http:// is added to an address without a scheme) under the title, until the page gives its own. */
	public static void openWebBrowser(BaseActivity from, String url, String title) {
		open(from, WebBroswerActivity.class, 0, WebBroswerActivity.WEB_URL, url, WebBroswerActivity.TITLE, title);
	}

	/** A link of the program's pages and links (implayer://web?url=...), in the zone's browser. */
	public static void openWebBrowser(BaseActivity from, String url) {
		open(from, WebBroswerZoneActivity.class, 0, "web_url", url, "title", url);
	}

	/** Opens the first link of a text: a web page in the browser, a link of the program's own scheme its screen; false when it has none. */
	public static boolean openLink(BaseActivity from, String text) {
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("(?i)\\b(https?|implayer)://\\S+").matcher(text);
		if (!link.find()) {
			return false;
		}
		if (link.group(1).equalsIgnoreCase("implayer")) {
			return com.norraVik.scheme.SchemeRouter.dispatch(android.net.Uri.parse(link.group()), from, true);
		}
		openWebBrowser(from, link.group(), link.group());
		return true;
	}

	/** A page of the ads' browser (the ad's link), whose header shares it. */
	public static void openAdWebBrowser(BaseActivity from, String url) {
		open(from, AdWebBroswerActivity.class, 0, "web_url", url);
	}

	/** The ad adId at start; the start goes on from it. */
	public static void switchToAdActivity(BaseActivity from, String adId) {
		open(from, AdActivity.class, 1, com.norraVik.view.AdView.KEY_AD_ID, adId);
	}

	public static void switchToEShowActivity(BaseActivity from) {
		open(from, EShowActivity.class, 0);
	}

	/** The help on web pages that cannot be shown (their error page's button). */
	public static void openWebViewSettings(BaseActivity from) {
		open(from, WebViewActivity.class, 0);
	}

	/** Closes the screen, handing the extras back to the screen under it. */
	public static void backWithResult(BaseActivity from, int animType, Bundle extras) {
		from.setResult(android.app.Activity.RESULT_OK, new Intent().putExtras(extras));
		from.switchToLastActivity(animType);
	}

	// ---- voice: voice rooms, calls and singing ----

	/** The voice room of that key (a group's, a faction's, "108_0" a new talk of many). */
	public static void switchToAudioRoomActivity(BaseActivity from, String roomKey) {
		open(from, AudioRoomActivity.class, 0, "hashkey", roomKey);
	}

	/** A screen of the voice room the user is in; group: the group whose members it lists, or null. */
	public static void switchToAudioRoomPage(BaseActivity from, Class<?> cls, String group) {
		open(from, cls, 0, "group", group);
	}

	/** A one-to-one talk with a user of a voice room. */
	public static void switchToAudioSingleChatActivity(BaseActivity from, String hashKey) {
		open(from, com.norraVik.activity.audio.AudioSingleChatActivity.class, 0, "hashkey", hashKey);
	}

	/** A voice call with the user of a chat. */
	public static void switchToVoipActivity(BaseActivity from, String hashKey) {
		open(from, VoipActivity.class, 0, "hashkey", hashKey);
	}

	/** How the voice was: of a call with a user, or of a talk of many (multi, the room's key). */
	public static void switchToAudioFeedbackActivity(BaseActivity from, String hashKey, boolean multi) {
		open(from, multi ? AudioFeedbackMultiActivity.class : com.norraVik.activity.audio.AudioFeedbackActivity.class, 0, "hashkey", hashKey);
	}

	/** My songs; one under the caller is brought back. */
	public static void switchToSwVoiceMyWorksActivity(BaseActivity from) {
		open(from, new Intent(from, SwVoiceMyWorksActivity.class), true, 0);
	}

	public static void switchToSwVoiceSingingActivity(BaseActivity from, String song) {
		open(from, SwVoiceSingingActivity.class, 0, "song", song);
	}

	/** A recording of the song (its length in ms) to listen to, then to upload. */
	public static void switchToSwVoiceAuditionActivity(BaseActivity from, String file, String song, int duration) {
		open(from, new Intent(from, SwVoiceAuditionActivity.class).putExtra("duration", duration), false, 0, "file", file, "song", song);
	}

	public static void switchToSwVoiceUploadActivity(BaseActivity from, String file, String song, int duration) {
		open(from, new Intent(from, SwVoiceUploadActivity.class).putExtra("duration", duration), false, 0, "file", file, "song", song);
	}

	public static void switchToSwVoiceUploadSelectRoleActivity(BaseActivity from) {
		open(from, SwVoiceUploadSelectRoleActivity.class, 0);
	}

	/** Back to the upload with the role chosen (none: null). */
	public static void toSwVoiceUploadActivity(BaseActivity from, String role) {
		open(from, new Intent(from, SwVoiceUploadActivity.class), true, 2, "select_id", role);
	}

	// ---- reality show and walkthroughs ----

	public static void switchToRealityShowActivity(BaseActivity from) {
		open(from, RealityShowActivity.class, 0);
	}

	/** A user's reality show (uid), paged to a role (roleId; null the first). */
	public static void switchToRealityShowPersonalActivity(BaseActivity from, String uid, String roleId) {
		open(from, RealityShowPersonalActivity.class, 0, com.norraVik.view.RealityShowView.KEY_UID, uid, "select_role_id", roleId);
	}

	public static void switchToRealityShowServerActivity(BaseActivity from, String server) {
		open(from, RealityShowServerActivity.class, 0, com.norraVik.view.RealityShowView.KEY_SERVER, server);
	}

	/** Uploads the photo (its path) to the reality show. */
	public static void switchToRealityShowUploadActivity(BaseActivity from, String imagePath) {
		open(from, RealityShowUploadActivity.class, 0, "image_path", imagePath);
	}

	/** The album choice of the upload, the album chosen so far (albumId) kept when none is tapped. */
	public static void switchToRealityShowUploadSelectAlbumActivity(BaseActivity from, String albumId) {
		open(from, RealityShowUploadSelectAlbumActivity.class, 0, com.norraVik.view.RealityShowAlbumSelectView.KEY_ALBUM_ID, albumId);
	}

	/** The role choice of the upload; the role goes back to the upload. */
	public static void switchToRealityShowUploadSelectRoleActivity(BaseActivity from) {
		startActivity(from, new Intent(from, RealityShowUploadSelectRoleActivity.class).putExtra("is_from_shere", 2), 0);
	}

	/** Back from the upload to the reality show. */
	public static void backFromRealityShowUpload(BaseActivity from) {
		open(from, new Intent(from, RealityShowActivity.class), true, 2);
	}

	public static void switchToRealityShowUploadWithAlbum(BaseActivity from, String albumId) {
		open(from, new Intent(from, RealityShowUploadActivity.class), true, 2, "select_album_id", albumId);
	}

	public static void backWithSelectedRole(BaseActivity from, String roleId) {
		open(from, new Intent(from, RealityShowUploadActivity.class), true, 2, "select_role_id", roleId);
	}

	/** Hands the role chosen (its id) back to the sharing screen that asked for it. */
	public static void backToShareWithRole(BaseActivity from, String roleId) {
		Bundle extras = new Bundle();
		extras.putString("select_role_id", roleId);
		backWithResult(from, 2, extras);
	}

	/** A game's walkthroughs (type 2) or their search (type 1), or the page url. */
	public static void switchToWalkthroughActivity(BaseActivity from, int type, String gameCode, String url) {
		open(from, new Intent(from, WalkthroughActivity.class).putExtra("type", type), false, 0, "game_code", gameCode, "url", url);
	}

	public static void switchToWalkthroughPhotoPreviewActivity(BaseActivity from, com.norraVik.walkthrought.WalkthroughImage image) {
		startActivity(from, new Intent(from, WalkthroughPhotoPreviewActivity.class).putExtra("key_image", image), 1);
	}

	// ---- community pages, posts, games and live video ----


	/** A community page (a post's) in the community's browser. */
	public static void openCommunityWeb(BaseActivity from, String url) {
		open(from, CommunityWebBroswerActivity.class, 0, "web_url", url);
	}

	/** The sign-in, for a visitor; the listener is the community's once signed in. */
	public static void openLogin(BaseActivity from, LoginActivity.LoginListener listener) {
		LoginActivity.s_pendingListener = listener;
		switchToLoginActivity(from);
	}

	/** Friends to name in a community page or post, as the role (its hash key, or null) knows them. */
	public static void openSelectFriend(BaseActivity from, String role) {
		open(from, CommunitySelectFriendActivity.class, 0, "selected_role_hash_key", role);
	}

	public static void openCommunityCreatePost(BaseActivity from) {
		open(from, CommunityCreateNewPostActivity.class, 0);
	}

	public static void openForumCreatePost(BaseActivity from) {
		open(from, ForumCreateNewPostActivity.class, 0);
	}

	public static void openCommunitySelectGame(BaseActivity from) {
		open(from, CommunityCreatePostSelectGameActivity.class, 0);
	}

	public static void openCommunitySelectRole(BaseActivity from) {
		open(from, CommunitySelectRoleActivity.class, 0);
	}

	public static void openCommunityRecommendGames(BaseActivity from) {
		open(from, CommunityRecommendGameListActivity.class, 0);
	}

	/** The games of ids (none: the user's own) being played, opened from fromWhere. */
	public static void openPlayingGames(BaseActivity from, int[] ids, int fromWhere) {
		startActivity(from, new Intent(from, PlayingGamesListActivity.class).putExtra("playgamesid", ids).putExtra("fromWhere", fromWhere), 0);
	}

	public static void openGameList(BaseActivity from) {
		open(from, com.norraVik.activity.gameCenter.GameListActivity.class, 0);
	}

	public static void openCommunityVideo(BaseActivity from, String url, String coverUrl) {
		open(from, CommunityVideoActivity.class, 0, "video_url", url, "cover_url", coverUrl);
	}

	/** A faction's community (FactionZoneCommunityActivity), from its zone. */
	public static void switchToFactionZoneCommunityActivity(BaseActivity from, com.norraVik.objects.ZoneKey key) {
		startActivity(from, new Intent(from, FactionZoneCommunityActivity.class).putExtra(FactionZoneCommunityActivity.KEY_GAME_ID, key.getGameId())
				.putExtra(FactionZoneCommunityActivity.KEY_GAMESERVER_ID, key.getGameServerId())
				.putExtra(FactionZoneCommunityActivity.KEY_FACTION_ID, key.getFactionId()), 0);
	}

	// ---- memos, reminders, system messages and public accounts ----

	/** The memos, brought back when they are under the caller. */
	public static void switchToMemorandumIndexActivity(BaseActivity from) {
		open(from, new Intent(from, com.norraVik.activity.memorandum.MemorandumIndexActivity.class), true, 0);
	}

	/** The memo open in the memo list (ChatRoomManager's current one). */
	public static void switchToMemorandumDetailActivity(BaseActivity from) {
		open(from, com.norraVik.activity.memorandum.MemorandumDetailActivity.class, 0);
	}

	public static void switchToMemorandumSearchActivity(BaseActivity from) {
		open(from, com.norraVik.activity.memorandum.MemorandumSearchActivity.class, 0);
	}

	/** The photos of the memo open, from index; from the program (a screen that closed), the preview open is brought back. */
	public static void switchToMemorandumPhotoPreviewActivity(android.content.Context from, int index) {
		Intent intent = new Intent(from, com.norraVik.activity.memorandum.MemorandumPhotoPreviewActivity.class).putExtra("index", index);
		if (from instanceof BaseActivity) {
			startActivity((BaseActivity) from, intent, 0);
		} else {
			from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
	}

	/** A memo photo (url) at its full size; index its place among the memo's photos. */
	public static void switchToMemorandumPhotoOriginalViewActivity(BaseActivity from, String url, int index) {
		Intent intent = new Intent(from, com.norraVik.activity.memorandum.MemorandumPhotoOriginalViewActivity.class).putExtra("index", index);
		open(from, intent, false, 1, "url", url);
	}

	/** The reminders, brought back when they are under the caller. */
	public static void switchToRemindMainActivity(BaseActivity from) {
		open(from, new Intent(from, com.norraVik.activity.remind.RemindMainActivity.class), true, 0);
	}

	/** The chats a remind goes to, to pick; those picked come back to the remind's detail. */
	public static void switchToTransponderForRemind(BaseActivity from, List<String> selected) {
		Intent intent = new Intent(from, TransponderSelectActivity.class).putExtra(TransponderSelectActivity.ACTIVITY_TYPE,
				TransponderSelectActivity.TYPE_REMIND_SEND);
		startActivity(from, intent.putExtra(TransponderSelectActivity.SELECTED, selected.toArray(new String[0])), 0);
	}

	/** The chat screen as it was left (the session info's chat). */
	public static void openChatActivity(BaseActivity from) {
		open(from, new Intent(from, ChatActivity.class), true, 2);
	}

	public static void switchToSystemMessageActivity(BaseActivity from) {
		open(from, SystemMessageActivity.class, 0);
	}

	/** A system message's additional information. */
	public static void switchToSysMsgAdditionInfoActivity(BaseActivity from, String info) {
		open(from, SysMsgAdditionInfoActivity.class, 0, SysMsgAdditionInfoActivity.ADDITIONAL_INFO, info);
	}

	public static void switchToFollowedPubAccountListActivity(BaseActivity from) {
		open(from, FollowedPubAccountListActivity.class, 0);
	}

	public static void switchToAllPubAccountListActivity(BaseActivity from) {
		open(from, AllPubAccountListActivity.class, 0);
	}

	public static void switchToPubAccountDetailActivity(BaseActivity from, String id) {
		open(from, PubAccountDetailActivity.class, 0, "pubAccountId", id);
	}

	// ---- QR codes: my card, scanning and PC login ----


	/** A QR card: the user's own (QrcodeActivity.LAST_FROM_USER), or a group's (LAST_FROM_GROUP, its hash key). */
	public static void switchToQrcodeActivity(BaseActivity from, String lastFrom, String groupHashKey) {
		open(from, QrcodeActivity.class, 0, QrcodeActivity.LAST_FROM_WHERE, lastFrom, QrcodeActivity.NORGROUP_HASHKEY, groupHashKey);
	}

	/** The QR code scan whose back returns to the caller. */
	public static void openScanQr(BaseActivity from) {
		open(from, ScanQrcodeNewActivity.class, 0);
	}

	/** The QR code scan whose back goes to the contacts tab. */
	public static void openScanQrCompat(BaseActivity from) {
		open(from, ScanQrcodeActivity.class, 0);
	}

	public static void switchToScanHistoryActivity(BaseActivity from) {
		open(from, ScanHistoryActivity.class, 0);
	}

	/** Back from the scan history to the scan under it. */
	public static void switchBackFromScanHistory(BaseActivity from) {
		from.switchToLastActivity(2);
	}

	/** The device's pictures to read a QR code from. */
	public static void switchToQRCodeAlbumActivity(BaseActivity from) {
		open(from, com.norraVik.activity.qrCode.QRCodeAlbumActivity.class, 0);
	}

	/** Back to the screen under the caller. */
	public static void returnToPrevious(BaseActivity from) {
		from.switchToLastActivity(2);
	}

	/** Confirms the login of a PC by the address of the QR code it shows. */
	public static void switchToQrcodePCLoginActivity(BaseActivity from, String loginUrl) {
		Intent intent = new Intent(from, com.norraVik.activity.qrCode.QrcodePCLoginActivity.class).putExtra("IS_DEBUG", false);
		startActivity(from, intent.putExtra("qrcode_pc_login_url", loginUrl), 0);
	}

	/** The chats to send the QR card (its picture's path first in the temp list) to. */
	public static void switchToSendQrcodeSelectActivity(BaseActivity from) {
		open(from, SendQrcodeSelectActivity.class, 0);
	}

	// ---- web disk: local and web files ----

	/** The web disk of the chat hashKey (shared with its user or group), or without one the user's own. */
	public static void switchToWebFileListActivity(BaseActivity from, String hashKey) {
		open(from, com.norraVik.activity.webdisk.WebFileListActivity.class, 0, "hashkey", hashKey);
	}

	/** A screen of the local files, told its type (LocalFileActivity.TYPE_UPLOAD or TYPE_PREVIEW). */
	public static void switchToLocalFileScreen(BaseActivity from, Class<?> cls, int type) {
		String key = cls == com.norraVik.activity.webdisk.LocalFileActivity.class ? "key_type" : "type";
		startActivity(from, new Intent(from, cls).putExtra(key, type), 0);
	}

	/** Back to a screen of the local files under the caller. */
	private static void returnToLocalFileScreen(BaseActivity from, Class<?> cls, int type) {
		open(from, new Intent(from, cls).putExtra("type", type), true, 2);
	}

	/** Back from a picture to the pictures of the album. */
	public static void returnToPhotoAlbum(BaseActivity from, int type) {
		returnToLocalFileScreen(from, com.norraVik.activity.webdisk.FileSelectPhotoSelectActivity.class, type);
	}

	/** Back from the pictures of an album to the albums. */
	public static void returnFromPhotoSelect(BaseActivity from, int type) {
		returnToLocalFileScreen(from, com.norraVik.activity.webdisk.FileSelectAlbumActivity.class, type);
	}

	public static void returnToVideoAlbum(BaseActivity from, int type) {
		returnToLocalFileScreen(from, com.norraVik.activity.webdisk.FileSelectVideoAlbumActivity.class, type);
	}

	/** The pictures of the album picked from, from index. */
	public static void switchToFileSelectPhotoPreviewActivity(BaseActivity from, int index, int type) {
		startActivity(from, new Intent(from, com.norraVik.activity.webdisk.FileSelectPhotoPreviewActivity.class)
				.putExtra("image_index", index).putExtra("type", type), 0);
	}

	/** A local file (filePath) of the folder curFolderPath, which back opens again. */
	public static void switchToWebFileLocalActivity(BaseActivity from, int folderType, String rootFolderPath,
			String rootFolderName, String curFolderPath, String filePath) {
		Intent intent = new Intent(from, com.norraVik.activity.webdisk.WebFileLocalActivity.class).putExtra("folderType", folderType);
		open(from, intent, false, 0, "rootFolderPath", rootFolderPath, "rootFolderName", rootFolderName,
				"curFolderPath", curFolderPath, "filePath", filePath);
	}

	/** The preview of a local file (path), or with a fingerprint of the web disk's file of the chat hashKey. */
	public static void switchToWebFilePreviewActivity(BaseActivity from, String path, String hashKey, String fingerprint) {
		Intent intent = new Intent(from, com.norraVik.activity.webdisk.WebFilePreviewActivity.class).putExtra("type", fingerprint == null ? 0 : 1);
		open(from, intent, false, 0, "filepath", path, "hashkey", hashKey, "fingerprint", fingerprint);
	}

	// ---- sign-in of other apps ----

	/** The authorization of another app's request with the signed-in account. */
	public static void startAuthActivity(BaseActivity from) {
		open(from, com.norraVik.opensdk.activity.ZmAuthorizeActivity.class, 0);
	}

	/** Adding an account for it; flag 0 none signed in, 1 from the switch, 2 an account again (account filled in). */
	public static void startAddAccountActivity(BaseActivity from, int flag, String account) {
		open(from, new Intent(from, com.norraVik.opensdk.activity.AddAccountActivity.class).putExtra("function_flag", flag), false, 0,
				"account", account);
	}

	/** After an account's authorization failed: adding it again ("" a new one). */
	public static void navigateTo(BaseActivity from, String account) {
		startAddAccountActivity(from, 2, account);
	}

	public static void switchToSwitchAccountActivity(BaseActivity from) {
		open(from, com.norraVik.opensdk.activity.SwitchAccountActivity.class, 0);
	}

	/** A page of the account web service (register 0, password 1); its account comes back to onActivityResult. */
	public static void openAuthPage(BaseActivity from, int requestCode, String url, String title) {
		from.startActivityForResult(new Intent(from, com.norraVik.opensdk.activity.AuthWebBrowserActivity.class)
				.putExtra("web_url", url).putExtra("title", title), requestCode);
	}

	// ---- video recording and playing ----

	/** The camera screen for a photo or a video; the helper set gets the one taken. */
	public static void openPhotoAndVideo(BaseActivity from, com.norraVik.misc.CameraCaptureHelper helper) {
		from.getMainApp().getSelectorManager().setCaptureHelper(helper);
		open(from, TakePhotoAndVideoActivity.class, 0);
	}

	/** Back to the feed being written, closing the screens above it. */
	public static void switchBackToZoneSendFeed(BaseActivity from) {
		open(from, new Intent(from, ZoneSendFeedActivity.class), true, 2);
	}
}
