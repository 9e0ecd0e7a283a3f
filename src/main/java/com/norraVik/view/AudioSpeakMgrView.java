package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import org.json.JSONObject;

/** Speak management: the owner picks the members who may speak besides themselves (op "speak"). */
public class AudioSpeakMgrView extends AudioRoomPickView {
	public AudioSpeakMgrView() {
		super(R.string.audio_room_speak_mgr, "speak", R.string.account_save);
	}

	public static AudioSpeakMgrView newInstance(BaseActivity act) {
		AudioSpeakMgrView view = new AudioSpeakMgrView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected boolean isPicked(JSONObject member) {
		return member.optBoolean("speak");
	}
}
