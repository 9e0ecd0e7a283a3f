package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AtActivity;
import com.norraVik.data.ChatSessionInfo;
import com.norraVik.data.Draft;
import com.norraVik.message.ChatTextMessage;
import com.norraVik.model.UserAccount;
import com.norraVik.objects.HashkeyHelper;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks a member of a group chat to @: the members but the user, as the background service holds
 * them, and a search field that opens the search among them. The member picked is added as
 * "@name " to the chat's draft, and the screen goes back to the chat.
 */
public class AtView extends ChatPageView {
	private String m_hashKey = null;
	/** Names of the members listed, in list order. */
	protected final List<String> m_names = new ArrayList<String>();
	private final List<String> m_shown = new ArrayList<String>();

	public AtView() {
		super(R.string.chat_at_title);
	}

	public static AtView newAtView(AtActivity act) {
		AtView view = new AtView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (m_hashKey != null) {
			askMembers();
		}
		return m_view;
	}

	/** The group chat; its members are asked for once the page is made. */
	public void setHashKey(String hashKey) {
		m_hashKey = hashKey;
		if (m_view != null) {
			askMembers();
		}
	}

	private void askMembers() {
		m_edit.setVisibility(View.VISIBLE);
		m_edit.setHint(R.string.chat_at_search);
		prepareSearch();
		registerChatAnswers();
		send(ChatTextMessage.create(ChatTextMessage.SUB_MEMBERS, m_hashKey));
	}

	/** The field opens the search screen. */
	protected void prepareSearch() {
		m_edit.setFocusable(false);
		m_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.switchToAtSearchActivity(getActivity(), m_hashKey);
			}
		});
	}

	@Override
	protected void onChatAnswer(ChatTextMessage msg) {
		if (msg.getSubType() != ChatTextMessage.SUB_MEMBERS || !msg.getHashKey().equals(m_hashKey)) {
			return;
		}
		UserAccount self = getActivity().getMainApp().getCurrentUser();
		m_names.clear();
		for (Map.Entry<String, String> member : msg.getMembers().entrySet()) {
			if (self == null || !String.valueOf(HashkeyHelper.getId(member.getKey())).equals(self.getAccountId())) {
				m_names.add(member.getValue());
			}
		}
		filter("");
	}

	/** Lists the members whose names hold text (ignoring case). */
	protected void filter(String text) {
		m_shown.clear();
		for (String name : m_names) {
			if (name.toLowerCase().contains(text.toLowerCase())) {
				m_shown.add(name);
			}
		}
		setItems(m_shown, R.string.chat_at_empty);
	}

	@Override
	protected void onItemClick(int position) {
		ChatSessionInfo info = getActivity().getMainApp().getDbManager();
		Draft draft = info.getDraft(m_hashKey);
		String text = (draft == null ? "" : draft.getContent()) + "@" + m_shown.get(position) + " ";
		info.setDraft(m_hashKey, new Draft(text, text, text.length(), text.length()));
		pressBack();
	}
}
