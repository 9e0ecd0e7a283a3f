/*
 * Shows a plain text list of chat targets, which are the friends and then the groups taken from
 * the managers, and passes the tapped target to the activity. The adapter rows and m_targets are
 * filled in the same order, so a row's position picks its QrcodeInfo. The list is rebuilt whenever
 * a contact-list message arrives. showTargets needs m_list, m_adapter and m_view, so it only works
 * after onCreateView has set them.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zallarix.implayer.R;
import com.norraVik.activity.SendQrcodeSelectActivity;
import com.norraVik.core.MainApp;
import com.norraVik.manager.module.FriendManager;
import com.norraVik.message.ContactMessage;
import com.norraVik.viewdata.QrcodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chats a QR code can be sent to: the account's friends, then its groups, as the background
 * service sends them (the list follows their changes). Picking one asks the activity to confirm
 * and send.
 */
public class SendQrcodeSelectView extends BaseView {
	private static final int RES_ID = R.layout.send_qrcode_select;

	private SendQrcodeSelectActivity m_act = null;
	private final List<QrcodeInfo> m_targets = new ArrayList<QrcodeInfo>();
	private ListView m_list = null;
	private ArrayAdapter<String> m_adapter = null;

	public SendQrcodeSelectView() {
		super();
		setResID(RES_ID);
	}

	public static SendQrcodeSelectView newSendQrcodeSelectView(SendQrcodeSelectActivity act) {
		SendQrcodeSelectView view = new SendQrcodeSelectView();
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_view.findViewById(R.id.send_qrcode_select_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_act.onBackActivity();
			}
		});

		m_list = (ListView) m_view.findViewById(R.id.send_qrcode_select_list);
		// The adapter starts empty; showTargets fills it.
		m_adapter = new ArrayAdapter<String>(m_act, android.R.layout.simple_list_item_1, new ArrayList<String>());
		m_list.setAdapter(m_adapter);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes m_targets directly, because each name was added in the same
				// order as its target.
				m_act.popMenuAndSendQrcode(m_targets.get(position));
			}
		});
		// Filled once before listening, so the screen shows the current chats without waiting for
		// a message.
		showTargets();
		m_act.getMainApp().getFriendManager().attach(m_act, new FriendManager.Listener() {
			@Override
			public void onContactMessage(ContactMessage msg) {
				// Only list messages rebuild the screen; every other sub-type is ignored.
				if (msg.getSubType() == ContactMessage.SUB_LISTS) {
					showTargets();
				}
			}
		});
		return m_view;
	}

	/** Lists the targets the managers hold now; the background service updates them. */
	private void showTargets() {
		loadTargets();
		List<String> names = new ArrayList<String>();
		for (QrcodeInfo info : m_targets) {
			names.add(info.getName());
		}
		// Clearing before addAll makes a rebuild replace the rows instead of appending a second
		// copy.
		m_adapter.clear();
		m_adapter.addAll(names);
		// When there are no targets, the empty-state view takes the list's place.
		boolean empty = m_targets.isEmpty();
		m_list.setVisibility(empty ? View.GONE : View.VISIBLE);
		m_view.findViewById(R.id.send_qrcode_select_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** Friends first, then groups, each in the order their manager gives. */
	private void loadTargets() {
		MainApp app = m_act.getMainApp();
		// Clearing first keeps rebuilds from duplicating entries: 2 friends and 1 group give 3
		// targets, with the friends at 0 and 1 and the group at 2.
		m_targets.clear();
		addTargets(app.getFriendManager().getFriends());
		addTargets(app.getGroupManager().getGroups());
	}

	private void addTargets(Map<String, String> chats) {
		// Each map key becomes QrcodeInfo's first argument and its value the second; the order is
		// the map's iteration order.
		for (Map.Entry<String, String> chat : chats.entrySet()) {
			m_targets.add(new QrcodeInfo(chat.getKey(), chat.getValue()));
		}
	}
}
