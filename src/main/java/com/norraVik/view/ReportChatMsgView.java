package com.norraVik.view;

import android.content.Intent;
import android.view.View;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.ReportChatMsgActivity;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.model.ReportInfo;
import com.zallarix.implayer.R;

import java.util.Collections;

/**
 * The report form: who is reported and why (from the intent: the ReportInfo "report", the name
 * KEY_CHAT_NAME and the reason KEY_REASON), the user's words, and the chat messages picked as
 * evidence (SelectChatEvidenceActivity; the pick is read each time the form shows). Sending goes
 * through the background service to the server; the form closes once the server has the report,
 * and shows the server's error otherwise.
 */
public class ReportChatMsgView extends ChatPageView {
	public static final String KEY_REASON = "reason";

	private ReportInfo m_report = null;
	private String m_name = null;

	public ReportChatMsgView() {
		super(R.string.chat_report_title);
	}

	public static ReportChatMsgView newInstance(ReportChatMsgActivity act) {
		ReportChatMsgView view = new ReportChatMsgView();
		view.setActivity(act);
		Intent intent = act.getIntent();
		view.m_report = (ReportInfo) intent.getSerializableExtra("report");
		view.m_report.setReason(intent.getStringExtra(KEY_REASON));
		view.m_name = intent.getStringExtra(ActivityNavigator.KEY_CHAT_NAME);
		return view;
	}

	/** The form shows again: the evidence picked so far. */
	public void onResumeView() {
		showText(getActivity().getString(R.string.chat_report_who, m_name) + "\n" + m_report.getReason());
		m_edit.setVisibility(View.VISIBLE);
		m_edit.setHint(R.string.chat_report_description);
		m_report.getEvidence().clear();
		m_report.getEvidence().addAll(getActivity().getMainApp().getChatManager().getEvidence());
		setItems(Collections.singletonList(getActivity().getString(R.string.chat_report_evidence, m_report.getEvidence().size())),
				R.string.chat_report_title);
		showAction(R.string.chat_report_send);
		registerChatAnswers();
	}

	@Override
	protected void onItemClick(int position) {
		ActivityNavigator.switchToSelectChatEvidenceActivity(getActivity(), m_report.getFrom(), m_name, m_report.getObjectHashKey());
	}

	@Override
	protected void onAction() {
		m_report.setDescription(m_edit.getText().toString().trim());
		ChatTextMessage msg = ChatTextMessage.create(ChatTextMessage.SUB_REPORT, m_report.getObjectHashKey());
		msg.setReport(m_report);
		send(msg);
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (isReportSent(msg)) {
			((ReportChatMsgActivity) getActivity()).confirmExit();
		}
	}

	/** The report is left for good: the evidence picked is forgotten. */
	public void onExit() {
		getActivity().getMainApp().getChatManager().setEvidence(Collections.<String>emptyList());
	}

	public void releaseResources() {
		m_adapter.clear();
	}
}
