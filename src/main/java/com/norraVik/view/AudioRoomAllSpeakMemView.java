/*
 * Lists the voice room's members whose "speak" flag is set, rebuilt from each room the server
 * sends; the user's own row stays in.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The members of the voice room who may speak. */
public class AudioRoomAllSpeakMemView extends AudioRoomListView {
	public AudioRoomAllSpeakMemView() {
		super(R.layout.contacts_list, R.string.audio_room_speakers);
	}

	public static AudioRoomAllSpeakMemView newInstance(BaseActivity act) {
		AudioRoomAllSpeakMemView view = new AudioRoomAllSpeakMemView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onRoom(JSONObject room) {
		// Only flagged members are copied into a new array; rowsOf with false keeps the user, and
		// when none are flagged the no-speakers text shows.
		JSONArray speakers = new JSONArray();
		JSONArray members = room.optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.optJSONObject(i).optBoolean("speak")) {
				speakers.put(members.optJSONObject(i));
			}
		}
		setRows(rowsOf(speakers, false), R.string.audio_room_no_speakers);
	}
}
