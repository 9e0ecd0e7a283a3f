/*
 * Shows the additional information passed in the intent as the screen's hint, or an empty list
 * with a no-information message when there is none.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.SysMsgAdditionInfoActivity;
import com.zallarix.implayer.R;

import java.util.Collections;

/** A system message's additional information (SysMsgAdditionInfoActivity.ADDITIONAL_INFO), e.g. the message of the friend request it answers. */
public class SysMsgAdditionInfoView extends ContactBaseView {
	public static SysMsgAdditionInfoView newSysMsgAdditionInfoView(BaseActivity act) {
		SysMsgAdditionInfoView view = new SysMsgAdditionInfoView();
		view.setActivity(act);
		return view;
	}

	private SysMsgAdditionInfoView() {
		super(R.layout.contacts_list, R.string.sys_msg_info_title);
	}

	@Override
	protected void onViewCreated() {
		String info = getActivity().getIntent().getStringExtra(SysMsgAdditionInfoActivity.ADDITIONAL_INFO);
		// Null and empty strings are treated alike; the text shows as the hint, never as rows.
		if (info == null || info.isEmpty()) {
			setRows(Collections.<Row>emptyList(), R.string.sys_msg_no_info);
		} else {
			setHint(info);
		}
	}
}
