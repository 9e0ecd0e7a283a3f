package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioFactionInviteMemActivity;
import com.norraVik.activity.AudioRoomActivity;

/** The voice room of a faction (its key, "8_" and the id); Invite brings in the faction's members. */
public class GroupAudioRoomView extends AudioRoomBaseView {
	public static GroupAudioRoomView newInstance(AudioRoomActivity act) {
		GroupAudioRoomView view = new GroupAudioRoomView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onInvite() {
		ActivityNavigator.switchToAudioRoomPage(getActivity(), AudioFactionInviteMemActivity.class, getRoomKey());
	}
}
