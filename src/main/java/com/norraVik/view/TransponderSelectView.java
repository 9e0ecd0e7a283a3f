package com.norraVik.view;

import android.view.View;
import android.widget.ListView;

import com.norraVik.activity.TransponderSelectActivity;
import com.norraVik.data.ListEntry;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.model.ChatMessage;
import com.norraVik.widget.TransponderSideBar;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The chats to send to: the groups, then the friends by name (as the service sends them), with
 * an index bar of their sections ("*" the groups, then the friends' first letters). "Send" sends
 * to each chat checked, by the activity's type: the message of a chat (its id the fingerprint;
 * for a picture alone the picture at the image path), or a text (batch send); for a reminder the
 * chats checked go back to it. Nothing checked gets a hint.
 */
public class TransponderSelectView extends ChatPageView {
	private TransponderSelectActivity m_act = null;
	private int m_actType = TransponderSelectActivity.TYPE_BATCH_SEND;
	private String m_hashKey = null;
	private String m_fingerPrint = null;
	private String m_imageUrl = null;
	private String m_sendText = null;
	private final List<String> m_selected = new ArrayList<String>();
	private final List<String> m_keys = new ArrayList<String>();
	private final List<String> m_names = new ArrayList<String>();
	private final KeyedViewList<String, ListEntry> m_sections = new KeyedViewList<String, ListEntry>();

	public TransponderSelectView() {
		super(R.string.chat_forward_title);
	}

	public static TransponderSelectView newTransponderSelectView(TransponderSelectActivity act) {
		TransponderSelectView view = new TransponderSelectView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	protected int getChoiceMode() {
		return ListView.CHOICE_MODE_MULTIPLE;
	}

	public void setActType(int actType) {
		m_actType = actType;
	}

	public void setHashkey(String hashKey) {
		m_hashKey = hashKey;
	}

	public void setFingerPrint(String fingerPrint) {
		m_fingerPrint = fingerPrint;
	}

	/** The picture to send when a picture alone is forwarded. */
	public void setImageUrl(boolean isOneImage, String imageUrl) {
		m_imageUrl = isOneImage ? imageUrl : null;
	}

	public void setSendText(String sendText) {
		m_sendText = sendText;
	}

	/** The chats checked at first (hash keys). */
	public void setSelected(String[] selected) {
		m_selected.clear();
		m_selected.addAll(Arrays.asList(selected));
	}

	/** The web file is sent as the message that carries it. */
	public void setWebFileID(String webFileID) {
		m_imageUrl = null;
	}

	@Override
	public void onShow() {
		super.onShow();
		showChats();
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				showChats();
			}
		});
		showAction(R.string.chat_send);
	}

	private void showChats() {
		m_selected.removeAll(m_keys);
		for (int position : getChecked()) {
			m_selected.add(m_keys.get(position));
		}
		m_keys.clear();
		m_names.clear();
		m_sections.clear();
		addChats(m_act.getMainApp().getGroupManager().getGroups(), true);
		addChats(m_act.getMainApp().getFriendManager().getFriends(), false);
		setItems(m_names, R.string.chat_forward_empty);
		for (int i = 0; i < m_keys.size(); i++) {
			m_list.setItemChecked(i, m_selected.contains(m_keys.get(i)));
		}
		TransponderSideBar sideBar = (TransponderSideBar) m_view.findViewById(R.id.chat_page_side_bar);
		sideBar.setTreeList(m_sections);
		sideBar.setVisibility(m_sections.size() > 0 ? View.VISIBLE : View.GONE);
		sideBar.setOnTouchingLetterChangedListener(new TransponderSideBar.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String key) {
				m_list.setSelection(m_keys.indexOf(key));
			}
		});
	}

	/** Adds the chats; each section's key is the hash key of its first chat. */
	private void addChats(Map<String, String> chats, boolean groups) {
		for (Map.Entry<String, String> chat : chats.entrySet()) {
			String letter = groups ? "*" : chat.getValue().substring(0, Math.min(1, chat.getValue().length())).toUpperCase();
			if (!m_sections.containsKey(letter)) {
				m_sections.put(letter, new ListEntry(chat.getKey(), letter, groups ? ListEntry.TYPE_GROUPS : 0));
			}
			m_keys.add(chat.getKey());
			m_names.add(chat.getValue());
		}
	}

	@Override
	protected void onAction() {
		List<Integer> checked = getChecked();
		if (checked.isEmpty()) {
			toast(R.string.chat_forward_none);
			return;
		}
		if (m_actType == TransponderSelectActivity.TYPE_REMIND_SEND) {
			KeyedViewList<String, String> selected = new KeyedViewList<String, String>();
			for (int position : checked) {
				selected.put(m_keys.get(position), m_keys.get(position));
			}
			m_act.onBackToRemindDetailActivity(selected);
			return;
		}
		ChatMessage original = m_act.getMainApp().getChatCache().getMessage(m_hashKey, m_fingerPrint);
		for (int position : checked) {
			if (m_actType == TransponderSelectActivity.TYPE_BATCH_SEND) {
				AudioView.sendToChat(m_act, m_keys.get(position), ChatMessage.KIND_TEXT, m_sendText, null);
			} else if (m_imageUrl != null) {
				AudioView.sendToChat(m_act, m_keys.get(position), ChatMessage.KIND_IMAGE, "", m_imageUrl);
			} else if (original != null) {
				AudioView.sendToChat(m_act, m_keys.get(position), original.getKind(), original.getContent(), original.getPath());
			}
		}
		toast(R.string.chat_forward_sent);
		m_act.onBackActivity();
	}
}
