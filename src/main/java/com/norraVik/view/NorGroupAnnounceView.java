/*
 * Lists the announcement titles of the group the intent names. requestData asks the background
 * service for the group's info, and the base class hands its answer to onAnswer, which keeps the
 * notices and shows one title per row. A row opens the detail screen with that notice's id; New
 * opens the edit screen.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.NorGroupAnnounceActivity;
import com.norraVik.activity.NorGroupAnnounceDetailActivity;
import com.norraVik.activity.NorGroupAnnounceEditActivity;
import com.norraVik.protocol.contact.ClusterInfoProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group's announcements (INTENT_KEY_HASHKEY), newest first: a tap opens one, New writes one
 * (the owner and administrators).
 */
public class NorGroupAnnounceView extends NorGroupBaseView {
	private JSONArray m_notices = new JSONArray();

	private NorGroupAnnounceView() {
		super(R.string.norgroup_announce_title, R.string.norgroup_new);
	}

	public static NorGroupAnnounceView newNorGroupAnnounceView(NorGroupAnnounceActivity act) {
		NorGroupAnnounceView view = new NorGroupAnnounceView();
		view.setActivity(act);
		view.readGroup(NorGroupAnnounceActivity.INTENT_KEY_HASHKEY);
		return view;
	}

	/** Asks for the group's announcements; page 0 is all of them. */
	public void requestData(int page) {
		request(ClusterInfoProtocol.CMD);
	}

	@Override
	protected void onAnswer(int cmd, JSONObject body) {
		if (cmd == ClusterInfoProtocol.CMD) {
			// Kept so that a row's position finds its notice: fieldOf lists the titles in the
			// array's order.
			m_notices = body.optJSONObject("group").optJSONArray("notices");
			showRows(fieldOf(m_notices, "title"), R.string.norgroup_no_announce);
		}
	}

	@Override
	protected void onAction() {
		// Notice id 0 goes in the same extra that the detail screen reads.
		open(NorGroupAnnounceEditActivity.class, 0);
	}

	@Override
	protected void onItem(int position) {
		// The position indexes m_notices in the same order the titles were listed.
		open(NorGroupAnnounceDetailActivity.class, m_notices.optJSONObject(position).optInt("id"));
	}

	private void open(Class<?> cls, int noticeId) {
		ActivityNavigator.switchToNorGroupActivity(getActivity(), cls, NorGroupAnnounceActivity.INTENT_KEY_HASHKEY,
				getHashKey(), AnnounceDetailView.KEY_NOTICE_ID, String.valueOf(noticeId));
	}
}
