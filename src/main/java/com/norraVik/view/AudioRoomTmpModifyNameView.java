/*
 * Lets the room's name be changed. The field starts with the name from the first room the server
 * sends, and save sends a non-empty name as the room's "name" operation. The base's done step then
 * shows a toast and closes the screen.
 */
package com.norraVik.view;

import android.view.View;
import android.widget.EditText;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** The voice room's name, which its owner changes (op "name"); an empty name is refused here. */
public class AudioRoomTmpModifyNameView extends AudioRoomListView {
	/**
	 * Set after the first fill, so later room updates don't overwrite what the user has typed.
	 */
	private boolean m_shown = false;

	public AudioRoomTmpModifyNameView() {
		super(R.layout.contacts_edit, R.string.audio_room_name);
	}

	public static AudioRoomTmpModifyNameView newInstance(BaseActivity act) {
		AudioRoomTmpModifyNameView view = new AudioRoomTmpModifyNameView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setText(R.id.contacts_edit_save, getActivity().getString(R.string.account_save));
		m_view.findViewById(R.id.contacts_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = getText(R.id.contacts_edit_text);
				if (name.isEmpty()) {
					getActivity().showToast(getActivity().getString(R.string.audio_room_name_empty));
				} else {
					roomRequest("name", "name", name);
				}
			}
		});
	}

	@Override
	protected void onRoom(JSONObject room) {
		if (!m_shown) {
			((EditText) m_view.findViewById(R.id.contacts_edit_text)).setText(room.optString("name"));
			m_shown = true;
		}
	}
}
