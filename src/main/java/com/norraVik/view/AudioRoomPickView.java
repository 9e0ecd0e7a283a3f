package com.norraVik.view;

import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice room screen of the owner's that picks some of the other members, the action sending
 * them (op with "uids"); the picks start as those the check marks (e.g. who may speak).
 */
public abstract class AudioRoomPickView extends AudioRoomListView {
	private final String m_op;
	private final int m_actionId;
	private boolean m_picksSet = false;

	protected AudioRoomPickView(int titleId, String op, int actionId) {
		super(R.layout.contacts_list, titleId);
		m_op = op;
		m_actionId = actionId;
	}

	@Override
	protected void onViewCreated() {
		setMultiChoice();
		setAction(m_actionId);
	}

	/** Whether the member starts picked. */
	protected boolean isPicked(JSONObject member) {
		return false;
	}

	@Override
	protected void onRoom(JSONObject room) {
		JSONArray members = room.optJSONArray("members");
		List<String> picked = new ArrayList<String>();
		for (int i = 0; i < members.length() && !m_picksSet; i++) {
			if (isPicked(members.optJSONObject(i))) {
				picked.add("0_" + members.optJSONObject(i).optInt("uid"));
			}
		}
		if (!m_picksSet) {
			setPicked(picked);
			m_picksSet = true;
		}
		setRows(rowsOf(members, true), R.string.audio_room_empty);
	}

	@Override
	protected void onAction() {
		roomRequest(m_op, "uids", pickedUids());
	}
}
