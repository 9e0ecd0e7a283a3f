package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** @ in a voice room: the other members; the one tapped is told the user mentioned them (op "at"). */
public class AtAudioRoomView extends AudioRoomListView {
	public AtAudioRoomView() {
		super(R.layout.contacts_list, R.string.audio_room_at);
	}

	public static AtAudioRoomView newInstance(BaseActivity act) {
		AtAudioRoomView view = new AtAudioRoomView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onRoom(JSONObject room) {
		setRows(rowsOf(room.optJSONArray("members"), true), R.string.audio_room_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		roomRequest("at", "uid", row.data.optInt("uid"));
	}
}
