package com.norraVik.view.guest;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FriendDetailActivity;
import com.norraVik.view.FriendDetailView;

/**
 * The details of a user met outside the friends (a search, people nearby, a scanned code, a
 * friend request): the friend details, opened by the guest's hash key.
 */
public class GuestDetailView extends FriendDetailView {
	private boolean m_fromScan = false;

	public static GuestDetailView create(BaseActivity act) {
		GuestDetailView view = new GuestDetailView();
		view.setActivity(act);
		return view;
	}

	public void setGuestKey(String guestKey) {
		setHashKey(guestKey);
	}

	/** From a friend request's system message the request is answered here. */
	public void setFromSysMsg(boolean fromSysMsg) {
		setIsFromWhere(fromSysMsg ? FriendDetailActivity.IS_FROM_SYS_MSG : FriendDetailActivity.IS_FROM_DEAFULT);
	}

	/** Opened from a scanned code; the details are the same. */
	public void setFromScan(boolean fromScan) {
		m_fromScan = fromScan;
	}
}
