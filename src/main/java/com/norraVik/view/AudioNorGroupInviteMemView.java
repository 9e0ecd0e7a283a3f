package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Invites members of a group (its key in "group": the room's group, or one picked) into the voice room. */
public class AudioNorGroupInviteMemView extends AudioInviteView {
	public AudioNorGroupInviteMemView() {
		this(R.string.audio_room_invite_group);
	}

	protected AudioNorGroupInviteMemView(int titleId) {
		super(titleId);
	}

	public static AudioNorGroupInviteMemView newInstance(BaseActivity act) {
		AudioNorGroupInviteMemView view = new AudioNorGroupInviteMemView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void load() {
		loadGroup(getActivity().getIntent().getStringExtra("group"));
	}
}
