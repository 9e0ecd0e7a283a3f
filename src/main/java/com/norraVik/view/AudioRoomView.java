package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioNorGroupInviteMemActivity;
import com.norraVik.activity.AudioRoomActivity;

/** The voice room of a group (NorGroup; key "1_" and the group's id); Invite brings in the group's members. */
public class AudioRoomView extends AudioRoomBaseView {
	public static AudioRoomView newInstance(AudioRoomActivity act) {
		AudioRoomView view = new AudioRoomView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onInvite() {
		ActivityNavigator.switchToAudioRoomPage(getActivity(), AudioNorGroupInviteMemActivity.class, "4" + getRoomKey().substring(1));
	}
}
