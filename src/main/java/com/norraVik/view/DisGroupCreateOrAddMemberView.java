package com.norraVik.view;

import com.norraVik.activity.DisGroupCreateOrAddMemeberActivity;
import com.norraVik.message.ContactMessage;

/**
 * Makes a new discussion group of the friends picked (from the main screen's more menu, or from a
 * friend's detail with that friend checked), or adds friends to one (back to its detail). As
 * DisGroupAddMemberView, with the mode and the group given by the screen; in add mode the group's
 * members (DisGroupData) are not offered. A new group's chat opens once the server made it.
 */
public class DisGroupCreateOrAddMemberView extends DisGroupAddMemberView {
	public static DisGroupCreateOrAddMemberView newmemberSelectView(DisGroupCreateOrAddMemeberActivity act) {
		final DisGroupCreateOrAddMemberView view = new DisGroupCreateOrAddMemberView();
		view.setActivity(act);
		view.m_act = act;
		DisGroupData.listen(act, new DisGroupData.Listener() {
			@Override
			public void onGroup(DisGroupData group) {
				if (group.getHashKey().equals(view.m_hashKey)) {
					view.m_members.clear();
					view.m_members.addAll(group.getMemberKeys());
					view.showCandidates();
				}
			}
		});
		return view;
	}

	public void setIsCreateDisgroup(boolean create) {
		m_createMode = create;
	}

	/** The group to add to; "" in create mode. */
	public void setHashkey(String hashKey) {
		m_hashKey = hashKey != null && hashKey.length() > 0 ? hashKey : null;
		if (m_hashKey != null) {
			DisGroupData.request(m_act, m_hashKey);
		}
	}

	/** The friend (hash key) is checked. */
	public void addMemberTOAddList(String hashKey) {
		m_toCheck.add(hashKey);
		showCandidates();
	}

	public void onKeyBackDown() {
		((DisGroupCreateOrAddMemeberActivity) m_act).switchout();
	}

	@Override
	protected void onBack() {
		onKeyBackDown();
	}

	@Override
	protected void onDone(ContactMessage msg) {
		if (m_createMode) {
			super.onDone(msg);
		} else {
			onKeyBackDown();
		}
	}
}
