package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** A forward kept as a draft: the feed it forwards and its words, to send again. */
public class ZoneDraftTranView extends ZoneDraftCommentView {
	public ZoneDraftTranView() {
		super(R.string.zone_draft_tran_title);
	}

	public static ZoneDraftTranView newZoneDraftTranView(BaseActivity act) {
		ZoneDraftTranView view = new ZoneDraftTranView();
		view.setActivity(act);
		return view;
	}
}
