package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** The room's members: the owner takes those picked out of the room (op "remove"). */
public class AudioRoomTmpUsersSettingView extends AudioRoomPickView {
	public AudioRoomTmpUsersSettingView() {
		super(R.string.audio_room_members, "remove", R.string.audio_room_remove);
	}

	public static AudioRoomTmpUsersSettingView newInstance(BaseActivity act) {
		AudioRoomTmpUsersSettingView view = new AudioRoomTmpUsersSettingView();
		view.setActivity(act);
		return view;
	}
}
