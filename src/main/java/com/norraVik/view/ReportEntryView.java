package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.ReportChatMsgActivity;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import java.util.Arrays;
import java.util.List;

/**
 * The start of a report about the user the intent names (KEY_HASHKEY, KEY_CHAT_NAME, and
 * "where_from"): the reasons to pick from; the one picked opens the report form.
 */
public class ReportEntryView extends ChatPageView {
	private List<String> m_reasons = null;

	public ReportEntryView() {
		super(R.string.chat_report_title);
	}

	@Override
	public void onShow() {
		super.onShow();
		showText(getActivity().getString(R.string.chat_report_who, getActivity().getIntent().getStringExtra(ActivityNavigator.KEY_CHAT_NAME)));
		m_reasons = Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_report_reasons));
		setItems(m_reasons, R.string.chat_report_title);
	}

	@Override
	protected void onItemClick(int position) {
		String hashKey = getActivity().getIntent().getStringExtra(ActivityNavigator.KEY_HASHKEY);
		getActivity().getIntent().putExtra(ReportChatMsgView.KEY_REASON, m_reasons.get(position));
		ReportChatMsgActivity.switchToReport(getActivity(), new UserInfo(hashKey, null),
				getActivity().getIntent().getIntExtra("where_from", 0));
	}
}
