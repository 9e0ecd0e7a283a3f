/*
 * Lists a group's settings from one group-info reply and sends each row to the screen that changes
 * it. LABELS, SCREENS and KEYS are parallel: the first seven rows open the activity at the same
 * index with the group's hash key under that activity's intent key, the eighth opens message
 * notices, the ninth asks to leave. onAnswer handles both the info reply and the quit reply, which
 * returns to the group list.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ModifyNorgroupDefaultHeadActivity;
import com.norraVik.activity.NorGroupCheckApplyActivity;
import com.norraVik.activity.NorGroupIntroActivity;
import com.norraVik.activity.NorGroupModifyClassifyActivity;
import com.norraVik.activity.NorGroupModifyGroupNameActivity;
import com.norraVik.activity.NorGroupModifyPublicTypeActivity;
import com.norraVik.activity.NorgroupModifyVetifyTypeActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.norraVik.protocol.contact.ClusterQuitProtocol;
import com.norraVik.widget.ConfirmDialog;
import com.norraVik.widget.listener.DialogListener;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group's settings (the group's page): its name, introduction, category, visibility, who may
 * join and default head, each with its value and opening its own screen (the owner and
 * administrators change them); the join requests; the message notices; leaving the group.
 */
public class NorGroupSettingView extends NorGroupBaseView {
	/**
	 * Row order here fixes the values onAnswer passes to menuRows and the branches in onItem; nine
	 * labels against seven screens.
	 */
	private static final int[] LABELS = { R.string.norgroup_name, R.string.norgroup_intro, R.string.norgroup_classify,
			R.string.norgroup_public_type, R.string.norgroup_verify_type, R.string.norgroup_head,
			R.string.norgroup_check_apply_title, R.string.norgroup_msg_hint, R.string.norgroup_quit };
	/**
	 * Seven entries, one per editable row; its length is the boundary onItem tests.
	 */
	private static final Class<?>[] SCREENS = { NorGroupModifyGroupNameActivity.class, NorGroupIntroActivity.class,
			NorGroupModifyClassifyActivity.class, NorGroupModifyPublicTypeActivity.class,
			NorgroupModifyVetifyTypeActivity.class, ModifyNorgroupDefaultHeadActivity.class, NorGroupCheckApplyActivity.class };
	/**
	 * Each entry is the extra key the activity at the same index in SCREENS reads the group from;
	 * e.g. index 4 pairs the verify-type screen with NORGROUP_ID.
	 */
	private static final String[] KEYS = { NorGroupModifyGroupNameActivity.INTENT_KEY_GROUPID, NorGroupIntroActivity.INTENT_KEY_HASHKEY,
			NorGroupModifyClassifyActivity.INTENT_KEY_GROUPID, NorGroupModifyPublicTypeActivity.INTENT_KEY_GROUPID,
			NorgroupModifyVetifyTypeActivity.NORGROUP_ID, ModifyNorgroupDefaultHeadActivity.NORGROUP_HASHKEY,
			NorGroupCheckApplyActivity.KEY_OBJKEY };

	private NorGroupSettingView() {
		super(R.string.norgroup_setting_title, 0);
	}

	public static NorGroupSettingView newNorGroupInfoView(BaseActivity act) {
		NorGroupSettingView view = new NorGroupSettingView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		// The quit reply is handled first and returns before any group is read from the body.
		if (cmd == ClusterQuitProtocol.CMD) {
			toast(R.string.norgroup_left);
			ActivityNavigator.switchToGroupListActivity(getActivity());
			return;
		}
		JSONObject group = body.optJSONObject("group");
		// Pending join requests; a missing array gives null for the check-apply row instead of a
		// count.
		JSONArray applies = group.optJSONArray("applies");
		// Eight values follow the first eight labels in order; numeric fields become the string at
		// that position in their array, e.g. classify 2 shows the third category name.
		showRows(menuRows(LABELS, group.optString("name"), group.optString("intro"),
				itemOf(R.array.norgroup_classifies, group.optInt("classify")),
				itemOf(R.array.norgroup_public_types, group.optInt("publicType")),
				itemOf(R.array.norgroup_verify_types, group.optInt("verifyType")),
				itemOf(R.array.norgroup_heads, group.optInt("head")),
				applies != null ? String.valueOf(applies.length()) : null, noticeText(getHashKey())), 0);
	}

	@Override
	protected void onItem(int position) {
		// Positions 0 to 6 open the matching editor; e.g. position 1 opens the intro screen with
		// the hash key under its INTENT_KEY_HASHKEY.
		if (position < SCREENS.length) {
			ActivityNavigator.switchToNorGroupActivity(getActivity(), SCREENS[position], KEYS[position], getHashKey());
		} else if (position == SCREENS.length) {
			ActivityNavigator.switchToMsgHintSettingActivity(getActivity(), 2, getHashKey());
		} else {
			// Any later position, the quit row, sends the quit request only after confirmation;
			// cancel does nothing.
			new ConfirmDialog(getActivity(), getActivity().getResourceString(R.string.norgroup_quit),
					getActivity().getResourceString(R.string.norgroup_quit_question), getActivity().getResourceString(R.string.norgroup_quit),
					getActivity().getResourceString(R.string.norgroup_give_up_no), new DialogListener() {
						@Override
						public void onConfirm() {
							request(ClusterQuitProtocol.CMD);
						}

						@Override
						public void onCancel() {
						}
					}).show();
		}
	}

	public void onBackKeyDown() {
		getActivity().onBackActivity();
	}
}
