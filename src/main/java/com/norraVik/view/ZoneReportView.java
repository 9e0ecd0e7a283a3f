package com.norraVik.view;

import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZoneReportActivity;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.model.ReportInfo;
import com.zallarix.implayer.R;

import java.util.Arrays;
import java.util.List;

/**
 * Reports a zone feed (the intent's REPORT_CONTENT_TYPE and REPORT_CONTENT_ID): a reason picked
 * and the user's words go as a report (from REPORT_FROM_ZONE) through the service to the server;
 * the screen closes once the server has it and shows the server's error otherwise.
 */
public class ZoneReportView extends ChatPageView {
	/** Where a zone report is made from (ReportInfo's "from"). */
	public static final int REPORT_FROM_ZONE = 6;

	public ZoneReportView() {
		super(R.string.chat_report_title);
	}

	public static ZoneReportView newZoneReportView(BaseActivity act) {
		ZoneReportView view = new ZoneReportView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_SINGLE;
	}

	@Override
	public void onShow() {
		super.onShow();
		if (m_adapter.isEmpty()) {
			setItems(Arrays.asList(getActivity().getResources().getStringArray(R.array.chat_report_reasons)), R.string.chat_report_title);
			m_edit.setVisibility(android.view.View.VISIBLE);
			m_edit.setHint(R.string.chat_report_description);
			showAction(R.string.chat_report_send);
			registerChatAnswers();
		}
	}

	@Override
	protected void onAction() {
		List<Integer> checked = getChecked();
		if (checked.isEmpty()) {
			toast(R.string.zone_report_no_reason);
			return;
		}
		String id = String.valueOf(getActivity().getIntent().getIntExtra(ZoneReportActivity.REPORT_CONTENT_ID, 0));
		ReportInfo report = ReportInfo.create(REPORT_FROM_ZONE);
		report.setObjectId(id);
		report.setObjectHashKey("zone_" + getActivity().getIntent().getIntExtra(ZoneReportActivity.REPORT_CONTENT_TYPE, 1) + "_" + id);
		report.setReason(m_adapter.getItem(checked.get(0)));
		report.setDescription(m_edit.getText().toString().trim());
		ChatTextMessage msg = ChatTextMessage.create(ChatTextMessage.SUB_REPORT, report.getObjectHashKey());
		msg.setReport(report);
		send(msg);
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (isReportSent(msg)) {
			getActivity().onBackActivity();
		}
	}
}
