/*
 * Shows one group announcement, found by id in the group info the server sends back. The group and
 * the announcement id are read from the intent by init. Subclasses also call init, and its generic
 * type gives them back their own type. Each show asks for the group info again. The answer either
 * fills the text with the title, the author's nick and the content, or says the announcement is
 * gone. Edit opens the edit screen with the same group and id.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.NorGroupAnnounceActivity;
import com.norraVik.activity.NorGroupAnnounceEditActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One announcement of a group: the group (NorGroupAnnounceActivity.INTENT_KEY_HASHKEY) and the
 * announcement's id (KEY_NOTICE_ID) come with the intent; Edit changes it.
 */
public class AnnounceDetailView extends NorGroupBaseView {
	public static final String KEY_NOTICE_ID = "announce_id";

	/**
	 * 0 when the intent has no usable id.
	 */
	protected int m_noticeId = 0;

	protected AnnounceDetailView(int titleId, int actionId) {
		super(titleId, actionId);
	}

	public static AnnounceDetailView newAnnounceDetailView(BaseActivity act) {
		return init(new AnnounceDetailView(R.string.norgroup_announce_title, R.string.norgroup_edit), act);
	}

	protected static <T extends AnnounceDetailView> T init(T view, BaseActivity act) {
		view.setActivity(act);
		view.readGroup(NorGroupAnnounceActivity.INTENT_KEY_HASHKEY);
		String id = act.getIntent().getStringExtra(KEY_NOTICE_ID);
		// Only 1 to 9 digits are parsed, so the value always fits in an int: "42" gives 42, while
		// "abc", "-3" or a 10-digit string gives 0.
		view.m_noticeId = id != null && id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
		return view;
	}

	@Override
	public void onShow() {
		// Asked on each show, so the text follows edits made on the edit screen.
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			JSONObject notice = findNotice(body.optJSONObject("group").optJSONArray("notices"));
			setInfo(notice == null ? getActivity().getResourceString(R.string.norgroup_announce_gone)
					: notice.optString("title") + "\n" + notice.optString("nick") + "\n\n" + notice.optString("content"));
		}
	}

	/** The announcement of this screen in the group's; null when there is none. */
	protected JSONObject findNotice(JSONArray notices) {
		for (int i = 0; notices != null && i < notices.length(); i++) {
			// The first announcement with a matching id wins; id 0 matches only an announcement
			// whose id is 0 or missing, since optInt gives 0 for a missing one.
			if (notices.optJSONObject(i).optInt("id") == m_noticeId) {
				return notices.optJSONObject(i);
			}
		}
		return null;
	}

	@Override
	protected void onAction() {
		// The id goes back as a string, the form init reads from the intent.
		ActivityNavigator.switchToNorGroupActivity(getActivity(), NorGroupAnnounceEditActivity.class,
				NorGroupAnnounceActivity.INTENT_KEY_HASHKEY, getHashKey(), KEY_NOTICE_ID, String.valueOf(m_noticeId));
	}
}
