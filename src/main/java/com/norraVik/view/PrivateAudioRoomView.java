package com.norraVik.view;

import com.norraVik.activity.AudioRoomActivity;

/** The voice room of a discussion group (its key); Invite brings in friends. */
public class PrivateAudioRoomView extends AudioRoomBaseView {
	public static PrivateAudioRoomView newInstance(AudioRoomActivity act) {
		PrivateAudioRoomView view = new PrivateAudioRoomView();
		view.setActivity(act);
		return view;
	}
}
