package com.norraVik.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.Bundle;
import android.widget.ListView;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.DisGroupChooseReceiveEndActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.manager.module.MessageFactory;
import com.norraVik.message.ContactMessage;
import com.norraVik.model.RoleInfo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user receives a discussion group's messages (the group's key in DISGROUP_ID): as this
 * account, or as one of the user's roles; the current one is checked. A tap sends the choice to
 * the service (MessageFactory.createDisGroupReceiveEndMessage), which has the server check it and
 * keeps it; the screen closes once it is kept, or says why not.
 */
public class DisGroupChooseReceiveEndView extends GroupListBaseView {
	private DisGroupChooseReceiveEndActivity m_act = null;
	private String m_hashKey = null;
	private DisGroupData.Watch m_watch = null;

	public DisGroupChooseReceiveEndView() {
		super(R.string.disgroup_receive_end_title, android.R.layout.simple_list_item_single_choice);
	}

	public static DisGroupChooseReceiveEndView newView(DisGroupChooseReceiveEndActivity act) {
		final DisGroupChooseReceiveEndView view = new DisGroupChooseReceiveEndView();
		view.setActivity(act);
		view.m_act = act;
		view.m_hashKey = act.getIntent().getStringExtra(DisGroupChooseReceiveEndActivity.DISGROUP_ID);
		view.m_watch = new DisGroupData.Watch(act, new Runnable() {
			@Override
			public void run() {
				view.show();
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_DISCUSS && isSaving() && m_hashKey.equals(msg.getHashKey())) {
					onKept(msg);
				}
			}
		});
		return m_view;
	}

	@Override
	public void onShow() {
		m_watch.request(m_hashKey);
	}

	/** The name of what receives the messages: this account, or the role with that id. */
	static String receiveEndText(BaseActivity act, List<RoleInfo> roles, int accountId) {
		RoleInfo role = accountId != DisGroupData.selfId(act) ? RoleInfo.find(roles, String.valueOf(accountId)) : null;
		return role != null ? role.getName() : act.getString(R.string.disgroup_receive_end_self);
	}

	private void show() {
		List<String> rows = new ArrayList<String>();
		rows.add(m_act.getString(R.string.disgroup_receive_end_self));
		for (RoleInfo role : m_watch.getRoles()) {
			rows.add(role.getName());
		}
		showRows(rows, R.string.role_empty, m_act.getString(R.string.disgroup_receive_end_hint));
		m_list.clearChoices();
		if (m_watch.getGroup() != null) {
			int accountId = m_watch.getGroup().getAccountId(DisGroupData.selfKey(m_act, m_hashKey));
			RoleInfo role = RoleInfo.find(m_watch.getRoles(), String.valueOf(accountId));
			m_list.setItemChecked(role != null ? m_watch.getRoles().indexOf(role) + 1 : 0, true);
		}
	}

	@Override
	protected void onRowClick(int position) {
		if (m_watch.getGroup() == null || isSaving()) {
			return;
		}
		int accountId = position == 0 ? DisGroupData.selfId(m_act) : Integer.parseInt(m_watch.getRoles().get(position - 1).getId());
		sendRequest(MessageFactory.createDisGroupReceiveEndMessage(
				DisGroupData.selfKey(m_act, m_hashKey), accountId));
	}

	private void onKept(ContactMessage msg) {
		if (!answered(msg.isSuccess(), msg.getError())) {
			show();
			return;
		}
		toast(R.string.account_saved);
		m_act.onBackActivity();
	}
}
