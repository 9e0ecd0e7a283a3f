package com.norraVik.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.zallarix.implayer.R;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.DisGroupAddMemberActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.message.ContactMessage;
import com.norraVik.misc.Logger;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.widget.choicelistview.ChoiceBaseAdapter;
import com.norraVik.widget.choicelistview.ChoiceListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks friends to add to a discussion group. The intent names the group (KEY_HASHKEY), the hash
 * keys already in it (KEY_MEMBER_LIST, left out of the list) and whether the group is still to
 * be created from that chat (KEY_IS_CREATE_MODE). The friends are those the background service
 * sends (the list follows their changes). Confirming sends the request to the background service;
 * the view then waits for the group it asked about, and opens its chat when the server has it.
 */
public class DisGroupAddMemberView extends BaseView {
	private static final int RES_ID = R.layout.disgroup_add_member;

	/** No request of this view is waiting for that group. */
	public static final int STATE_NONE = 0;
	/** The request for that group is sent and its answer not yet handled. */
	public static final int STATE_WAITING = 1;

	protected BaseActivity m_act = null;
	protected String m_hashKey = null;
	protected boolean m_createMode = false;
	protected final Set<String> m_members = new HashSet<String>();
	/** Friends to be checked when the list shows them. */
	protected final Set<String> m_toCheck = new HashSet<String>();
	private final List<String> m_candidateKeys = new ArrayList<String>();
	private final List<String> m_candidateNames = new ArrayList<String>();
	/** The friends listed, each picked under its key: a pick stays with its friend as the list changes. */
	private ChoiceListView m_list = null;
	private ChoiceBaseAdapter m_adapter = null;
	private boolean m_waiting = false;

	public DisGroupAddMemberView() {
		super();
		setResID(RES_ID);
	}

	public static DisGroupAddMemberView newDisGroupAddMemberView(DisGroupAddMemberActivity act) {
		DisGroupAddMemberView view = new DisGroupAddMemberView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		readIntent(m_act.getIntent());

		m_view.findViewById(R.id.disgroup_add_member_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		m_view.findViewById(R.id.disgroup_add_member_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		m_list = (ChoiceListView) m_view.findViewById(R.id.disgroup_add_member_list);
		m_list.setSelectMode(2);
		m_adapter = new ChoiceBaseAdapter() {
			@Override
			public String getItemKey(int position) {
				return m_candidateKeys.get(position);
			}

			@Override
			public int getCount() {
				return m_candidateNames.size();
			}

			@Override
			public Object getItem(int position) {
				return m_candidateNames.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View row, ViewGroup parent) {
				row = row != null ? row : LayoutInflater.from(m_act).inflate(R.layout.choice_list_item, parent, false);
				((TextView) row.findViewById(android.R.id.text1)).setText(m_candidateNames.get(position));
				((Checkable) row).setChecked(m_list.isItemSelected(getItemKey(position)));
				return row;
			}
		};
		m_list.setAdapter(m_adapter);
		showCandidates();
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					showCandidates();
				} else if (msg.getSubType() == ContactMessage.SUB_DISCUSS) {
					onDiscussResult(msg);
				}
			}
		});
		return m_view;
	}

	/** Lists the friends not in the group yet, as the FriendManager holds them; picks are kept. */
	protected void showCandidates() {
		m_candidateKeys.clear();
		m_candidateNames.clear();
		for (Map.Entry<String, String> friend : m_act.getMainApp().getFriendManager().getFriends().entrySet()) {
			if (!isMember(friend.getKey())) {
				m_candidateKeys.add(friend.getKey());
				m_candidateNames.add(friend.getValue());
			}
		}
		for (int i = 0; i < m_candidateKeys.size(); i++) {
			if (m_toCheck.remove(m_candidateKeys.get(i))) {
				m_list.selectItem(m_candidateKeys.get(i), true, i);
			}
		}
		m_adapter.notifyDataSetChanged();
		boolean empty = m_candidateKeys.isEmpty();
		m_list.setVisibility(empty ? View.GONE : View.VISIBLE);
		m_view.findViewById(R.id.disgroup_add_member_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** Whether the friend's key names someone already in the group (by a user's or a member's key). */
	private boolean isMember(String friendKey) {
		for (String member : m_members) {
			if (friendKey.equals(HashkeyHelper.toUserHashKey(member))) {
				return true;
			}
		}
		return false;
	}

	/** The hash keys of the friends checked in the list, in its order. */
	private ArrayList<String> getPicked() {
		ArrayList<String> picked = new ArrayList<String>();
		for (String key : m_candidateKeys) {
			if (m_list.isItemSelected(key)) {
				picked.add(key);
			}
		}
		return picked;
	}

	/** The member list may come as a string array or a string array list. */
	private void readIntent(Intent intent) {
		m_hashKey = intent.getStringExtra(DisGroupAddMemberActivity.KEY_HASHKEY);
		m_createMode = intent.getBooleanExtra(DisGroupAddMemberActivity.KEY_IS_CREATE_MODE, false);
		m_members.clear();
		ArrayList<String> memberList = intent.getStringArrayListExtra(DisGroupAddMemberActivity.KEY_MEMBER_LIST);
		if (memberList != null) {
			m_members.addAll(memberList);
		} else {
			String[] memberArray = intent.getStringArrayExtra(DisGroupAddMemberActivity.KEY_MEMBER_LIST);
			if (memberArray != null) {
				m_members.addAll(Arrays.asList(memberArray));
			}
		}
	}

	/**
	 * Sends the picked friends: to join the group, or in create mode, with the present members,
	 * to make the new group. Nothing picked only tells the user so.
	 */
	private void confirm() {
		ArrayList<String> picked = getPicked();
		if (picked.isEmpty()) {
			m_act.showToast(m_act.getResourceString(R.string.disgroup_add_member_none_selected));
			return;
		}
		ArrayList<String> members = picked;
		if (m_createMode) {
			members = new ArrayList<String>(m_members);
			members.addAll(picked);
		}
		Logger.info("DisGroupAddMemberView " + (m_createMode ? "create from " : "add to ") + m_hashKey + ": " + members);
		m_act.sendMessageToBackGroundProcess(MessageFactory.createDisGroupMemberMessage(m_hashKey, members, m_createMode));
		m_waiting = true;
	}

	/**
	 * The service's answer to a create or an invitation: the one waited for opens the group's chat,
	 * or tells the user why it failed.
	 */
	private void onDiscussResult(ContactMessage msg) {
		if (getViewDataState(msg.getHashKey()) != STATE_WAITING) {
			return;
		}
		m_waiting = false;
		if (!msg.isSuccess()) {
			m_act.showToast(msg.getError());
			return;
		}
		onDone(msg);
	}

	/** The header's back. */
	protected void onBack() {
		((DisGroupAddMemberActivity) m_act).backToActivity();
	}

	/** The server made the group or took the new members: its chat opens. */
	protected void onDone(ContactMessage msg) {
		ActivityNavigator.switchToChatActivity(m_act, msg.getHashKey(), msg.getName());
	}

	/**
	 * Whether an answer about resultHashKey is the one this view waits for: in create mode any new
	 * group is (its key is not known before), otherwise only the group being added to.
	 */
	public int getViewDataState(String resultHashKey) {
		if (!m_waiting) {
			return STATE_NONE;
		}
		if (m_createMode || (m_hashKey != null && m_hashKey.equals(resultHashKey))) {
			return STATE_WAITING;
		}
		return STATE_NONE;
	}

	/** The screen closes: a request still waiting is no longer this view's to finish. */
	public void finish() {
		m_waiting = false;
	}
}
