/*
 * Invites the user's friends into the voice room: load() lists them from the friend manager, and
 * the base sends the picked ones with the room's invite operation.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Adds friends to the voice room: those picked are invited. */
public class AudioRoomAddMemView extends AudioInviteView {
	public AudioRoomAddMemView() {
		this(R.string.audio_room_add);
	}

	protected AudioRoomAddMemView(int titleId) {
		super(titleId);
	}

	public static AudioRoomAddMemView newInstance(BaseActivity act) {
		AudioRoomAddMemView view = new AudioRoomAddMemView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void load() {
		loadFriends();
	}
}
