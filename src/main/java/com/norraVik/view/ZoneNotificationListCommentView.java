package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The zone notices of one kind: the comments on the user's feeds and replies to theirs. */
public class ZoneNotificationListCommentView extends ZoneNotifyListView {
	public ZoneNotificationListCommentView() {
		super(KIND_COMMENT, R.string.zone_notices_comment);
	}

	public static ZoneNotificationListCommentView newZoneNotificationListCommentView(BaseActivity act) {
		return init(new ZoneNotificationListCommentView(), act);
	}
}
