/*
 * The report screen configures the view through its setters before it shows. onShow asks the
 * background service (SUB_LOAD) for the chat under m_hashKey, and onChatAnswer builds the rows
 * from the SUB_HISTORY answer for that same key. m_messages runs parallel to the list rows, so a
 * checked position maps to a message id. The earlier pick is read from the chat manager to restore
 * the checks, and onAction writes the new pick back before leaving.
 */
package com.norraVik.view;

import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.model.ChatMessage;
import com.norraVik.util.DateUtils;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the chat messages that back a report: the messages the background service holds of the
 * chat with the one reported (a faction's chat for a report from a faction), each with its time
 * and sender. Those picked before are checked; "Done" keeps the pick (the chat manager) for the
 * report form.
 */
public class SelectChatEvidenceView extends ChatPageView {
	private int m_whereFrom = -1;
	private String m_name = "";
	/**
	 * Both the reported object's setter and the faction's setter write here, so whichever runs
	 * last decides which chat is loaded.
	 */
	private String m_hashKey = null;
	private String m_groupId = null;
	private String m_groupIntro = null;
	private String m_factionRoleWholeId = null;
	private final List<ChatMessage> m_messages = new ArrayList<ChatMessage>();

	public SelectChatEvidenceView() {
		super(R.string.chat_evidence_title);
	}

	public static SelectChatEvidenceView newInstance(BaseActivity act) {
		SelectChatEvidenceView view = new SelectChatEvidenceView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_MULTIPLE;
	}

	public void setWhereFrom(int whereFrom) {
		m_whereFrom = whereFrom;
	}

	public void setReportObjName(String name) {
		m_name = name;
	}

	public void setReportObjHashKey(String hashKey) {
		m_hashKey = hashKey;
	}

	public void setFactionHashKey(String hashKey) {
		m_hashKey = hashKey;
	}

	public void setFactionRoleWholeId(String roleWholeId) {
		m_factionRoleWholeId = roleWholeId;
	}

	public void setGroupId(String groupId) {
		m_groupId = groupId;
	}

	public void setGroupIntro(String groupIntro) {
		m_groupIntro = groupIntro;
	}

	@Override
	public void onShow() {
		super.onShow();
		showText(getActivity().getString(R.string.chat_report_who, m_name));
		showAction(R.string.chat_evidence_done);
		// Without a key, nothing is requested and the list stays as it is.
		if (m_hashKey != null) {
			registerChatAnswers();
			send(ChatTextMessage.create(ChatTextMessage.SUB_LOAD, m_hashKey));
		}
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		// Answers of other sub-types, or for other chats, are ignored.
		if (msg.getSubType() != ChatTextMessage.SUB_HISTORY || !msg.getHashKey().equals(m_hashKey)) {
			return;
		}
		m_messages.clear();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < msg.getMessageCount(); i++) {
			ChatMessage message = msg.getMessage(i);
			m_messages.add(message);
			// The sender label is the "me" string for the user's own messages, else the message's
			// sender, else the reported name.
			String who = message.isFromSelf() ? getActivity().getString(R.string.chat_evidence_me)
					: message.getSender() != null ? message.getSender() : m_name;
			rows.add(DateUtils.format(message.getTime(), "MM-dd HH:mm") + " " + who + ": " + message.getContent());
		}
		setItems(rows, R.string.chat_evidence_empty);
		List<String> picked = getActivity().getMainApp().getChatManager().getEvidence();
		for (int i = 0; i < m_messages.size(); i++) {
			// The checks are set after setItems so that they apply to the new rows; a message is
			// checked when its id is already in the stored pick.
			m_list.setItemChecked(i, picked.contains(m_messages.get(i).getId()));
		}
	}

	@Override
	protected void onAction() {
		List<String> ids = new ArrayList<String>();
		// getChecked positions index m_messages, which matches the rows because both were filled
		// in the same loop.
		for (int position : getChecked()) {
			ids.add(m_messages.get(position).getId());
		}
		// Replaces the whole stored pick, so messages left unchecked drop out of it.
		getActivity().getMainApp().getChatManager().setEvidence(ids);
		pressBack();
	}
}
