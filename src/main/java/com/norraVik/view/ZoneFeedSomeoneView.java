/*
 * Shows one user's zone on top of the news view. The title first names the owner from the friend
 * list, keyed "0_" plus the owner id, and falls back to the bare id. After each change of the
 * show, the title is replaced by the name on the first feed when that feed is the owner's. A tap
 * on the title opens the owner's details.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/** Someone's zone: the feeds of one user (the show's owner); the title, their name, opens their details. */
public class ZoneFeedSomeoneView extends ZoneFeedNewsView {
	public static ZoneFeedSomeoneView newZoneFeedsNewsView(BaseActivity act) {
		ZoneFeedSomeoneView view = new ZoneFeedSomeoneView();
		view.setActivity(act);
		return view;
	}

	private String ownerKey() {
		return "0_" + m_show.getOwnerId();
	}

	@Override
	protected void onViewCreated() {
		// The super method is not called, so the news view's post action, entries and notice
		// counting are not set up here, and its onShow sends no count request.
		String name = getActivity().getMainApp().getFriendManager().getFriends().get(ownerKey());
		setTitle(getActivity().getString(R.string.zone_someone_title, name != null ? name : m_show.getOwnerId()));
		m_view.findViewById(R.id.contacts_title).setOnClickListener(
				v -> ActivityNavigator.openFriendDetailFromZone(getActivity(), ownerKey()));
	}

	@Override
	public void onZoneShowChanged(ServerRequestMessage msg) {
		super.onZoneShowChanged(msg);
		// Only a first feed written by the owner renames the title. For example, owner id "42" and
		// a first feed with uid 42 take that feed's name, while a forward list led by someone else
		// keeps the old title.
		if (!m_show.getFeeds().isEmpty() && m_show.getFeeds().get(0).getUid() == Integer.parseInt(m_show.getOwnerId())) {
			setTitle(getActivity().getString(R.string.zone_someone_title, m_show.getFeeds().get(0).getName()));
		}
	}
}
