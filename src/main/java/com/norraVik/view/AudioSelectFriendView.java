package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Calls friends into the voice room (from the room's call screen). */
public class AudioSelectFriendView extends AudioRoomAddMemView {
	public AudioSelectFriendView() {
		super(R.string.audio_room_call_friends);
	}

	public static AudioSelectFriendView newInstance(BaseActivity act) {
		AudioSelectFriendView view = new AudioSelectFriendView();
		view.setActivity(act);
		return view;
	}
}
