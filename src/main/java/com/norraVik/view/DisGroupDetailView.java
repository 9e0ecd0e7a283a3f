package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.DisGroupDetailActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.zallarix.implayer.R;

import java.util.ArrayList;

/**
 * A discussion group's detail, opened from its chat: the members in a grid whose last cell adds
 * friends (DisGroupAddMemberActivity), the name (tap: rename), the account or role the user
 * receives its messages as (tap: choose) and its do-not-disturb. The group is the service's
 * (DisGroupData), asked again each time the screen comes to the front and when the lists change.
 */
public class DisGroupDetailView extends AccountBaseView {
	private DisGroupDetailActivity m_act = null;
	private String m_hashKey = null;
	private DisGroupData.Watch m_watch = null;
	private ArrayAdapter<String> m_members = null;

	public static DisGroupDetailView newDisGroupDetailView(DisGroupDetailActivity act) {
		final DisGroupDetailView view = new DisGroupDetailView();
		view.setResID(R.layout.disgroup_detail);
		view.setActivity(act);
		view.m_act = act;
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
		initHead(R.string.disgroup_detail_title, 0);
		GridView grid = (GridView) m_view.findViewById(R.id.disgroup_detail_members);
		m_members = new ArrayAdapter<String>(m_act, android.R.layout.simple_list_item_1, new ArrayList<String>());
		grid.setAdapter(m_members);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (m_watch.getGroup() != null && position == m_members.getCount() - 1) {
					ActivityNavigator.switchToDisGroupAddMemberActivity(m_act, m_hashKey, m_watch.getGroup().getMemberKeys());
				}
			}
		});
		View.OnClickListener rows = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_watch.getGroup() == null) {
					return;
				}
				if (v.getId() == R.id.disgroup_detail_name) {
					ActivityNavigator.switchToModifyDisgroupNameActivity(m_act, m_hashKey, getname());
				} else if (v.getId() == R.id.disgroup_detail_receive_end) {
					ActivityNavigator.switchToDisGroupChooseReceiveEndActivity(m_act, m_hashKey);
				} else {
					ActivityNavigator.switchToMsgHintSettingActivity(m_act, 3, DisGroupData.selfKey(m_act, m_hashKey));
				}
			}
		};
		for (int id : new int[] { R.id.disgroup_detail_name, R.id.disgroup_detail_receive_end, R.id.disgroup_detail_msg_hint }) {
			m_view.findViewById(id).setOnClickListener(rows);
		}
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS && m_hashKey != null) {
					DisGroupData.request(m_act, m_hashKey);
				}
			}
		});
		return m_view;
	}

	/** The group to show (its hash key); its data and the user's roles are asked for. */
	public void setHashkey(String hashKey) {
		m_hashKey = hashKey;
		m_watch.request(hashKey);
	}

	/** The group's name, "" until its data came. */
	public String getname() {
		return m_watch.getGroup() != null ? m_watch.getGroup().getName() : "";
	}

	private void show() {
		if (m_watch.getGroup() == null) {
			return;
		}
		m_members.clear();
		m_members.addAll(m_watch.getGroup().getMemberNames());
		m_members.add(m_act.getString(R.string.disgroup_detail_add));
		((TextView) m_view.findViewById(R.id.disgroup_detail_name)).setText(m_act.getString(R.string.disgroup_detail_name, getname()));
		int accountId = m_watch.getGroup().getAccountId(DisGroupData.selfKey(m_act, m_hashKey));
		((TextView) m_view.findViewById(R.id.disgroup_detail_receive_end)).setText(m_act.getString(
				R.string.disgroup_detail_receive_end, DisGroupChooseReceiveEndView.receiveEndText(m_act, m_watch.getRoles(), accountId)));
	}
}
