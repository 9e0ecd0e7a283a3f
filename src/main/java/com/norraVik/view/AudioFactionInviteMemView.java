package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Invites members of the faction (its key in "group", the faction's room) into the voice room. */
public class AudioFactionInviteMemView extends AudioNorGroupInviteMemView {
	public AudioFactionInviteMemView() {
		super(R.string.audio_room_invite_faction);
	}

	public static AudioFactionInviteMemView newInstance(BaseActivity act) {
		AudioFactionInviteMemView view = new AudioFactionInviteMemView();
		view.setActivity(act);
		return view;
	}
}
