package com.norraVik.view;

import com.norraVik.activity.VoipActivity;

/** A voice call from a chat (VoipActivity, the chat's user in "hashkey"): it calls at once; back hangs up. */
public class VoipView extends VoiceCallView {
	public static VoipView newVoipView(VoipActivity act) {
		VoipView view = new VoipView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setObjectHashKey(((VoipActivity) getActivity()).getHashKey());
		setState(0);
	}

	public void onBack() {
		hangUp();
	}
}
