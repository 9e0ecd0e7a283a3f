package com.norraVik.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.CreateTmpGroupActivity;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.protocol.GuildProtocol;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates a temporary group: its name (1 to 20 characters) and the friends invited, at least one.
 * Save sends it to the IM server (ServerRequestMessage, co-group "create"); the new group's information
 * opens once it is made, or the screen says why not. The team and the role's group screens extend
 * it with their own rows.
 */
public class CreateTmpGroupView extends AccountBaseView {
	protected BaseActivity m_act = null;
	protected EditText m_name = null;
	private ListView m_friends = null;
	private final List<String> m_friendKeys = new ArrayList<String>();

	public static CreateTmpGroupView create(CreateTmpGroupActivity act) {
		return init(new CreateTmpGroupView(), act);
	}

	protected static <T extends CreateTmpGroupView> T init(final T view, BaseActivity act) {
		view.setResID(R.layout.cogroup_create);
		view.setActivity(act);
		view.m_act = act;
		ServerRequestMessage.listen(act, GuildProtocol.CMD_COGROUP, new ServerRequestMessage.Listener() {
			@Override
			public void onReply(ServerRequestMessage msg) {
				view.onReply(msg.getBody());
			}
		});
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		initHead(getTitleId(), R.string.account_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		m_name = (EditText) m_view.findViewById(R.id.cogroup_create_name);
		m_friends = (ListView) m_view.findViewById(R.id.cogroup_create_friends);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_act, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
		m_friends.setAdapter(adapter);
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					Map<String, String> friends = m_act.getMainApp().getFriendManager().getFriends();
					m_friends.clearChoices();
					m_friendKeys.clear();
					m_friendKeys.addAll(friends.keySet());
					adapter.clear();
					adapter.addAll(friends.values());
				}
			}
		});
		return m_view;
	}

	protected int getTitleId() {
		return R.string.tmp_group_create_title;
	}

	/** The fault of the screen's own rows (a text id), 0 for none. */
	protected int checkRows() {
		return 0;
	}

	/** The request: its "op" and fields, as name, value pairs, the friends picked given. */
	protected Object[] request(String name, JSONArray members) {
		return new Object[] { "op", "create", "kind", "temp", "name", name, "members", members };
	}

	/** Whether the group needs a friend besides its maker. */
	protected boolean needsMembers() {
		return true;
	}

	protected void setRow(int id, String text) {
		TextView row = (TextView) m_view.findViewById(id);
		row.setText(text);
		row.setVisibility(View.VISIBLE);
	}

	private void save() {
		String name = m_name.getText().toString().trim();
		JSONArray members = new JSONArray();
		SparseBooleanArray checked = m_friends.getCheckedItemPositions();
		for (int i = 0; i < m_friendKeys.size(); i++) {
			if (checked != null && checked.get(i)) {
				members.put(HashkeyHelper.getId(m_friendKeys.get(i)));
			}
		}
		int fault = name.length() == 0 ? R.string.cogroup_name_empty : name.length() > ModifyDisgroupNameView.MAX_NAME
				? R.string.group_name_too_long : checkRows();
		if (fault == 0 && needsMembers() && members.length() == 0) {
			fault = R.string.contacts_no_member;
		}
		if (fault != 0) {
			toast(fault);
		} else if (!isSaving()) {
			sendRequest(ServerRequestMessage.create(GuildProtocol.CMD_COGROUP, m_act.getActivityKey(), request(name, members)));
		}
	}

	/** The server's answer to the save. */
	protected void onReply(JSONObject body) {
		if (isSaving() && !body.optString("op").equals("info")
				&& answered(body.optInt("code", -1) == 0, body.optString("error"))) {
			onSaved(body.optJSONObject("group"));
		}
	}

	/** The server made the group: its information opens. */
	protected void onSaved(JSONObject group) {
		m_act.setReleaseOnSwitchOut(true);
		ActivityNavigator.switchToCoGroupInfoActivity(m_act, HashkeyHelper.makeKey(HashkeyHelper.TYPE_COGROUP,
				String.valueOf(group.optInt("id"))), 0);
	}
}
