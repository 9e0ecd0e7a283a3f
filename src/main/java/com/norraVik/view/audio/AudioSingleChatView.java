package com.norraVik.view.audio;

import com.norraVik.activity.BaseActivity;
import com.norraVik.view.VoiceCallView;

/**
 * A one-to-one talk with a voice room's member (the user's hash key in "hashkey"): it calls at
 * once; opened again for another user, it calls that one once the talk before is over.
 */
public class AudioSingleChatView extends VoiceCallView {
	public static AudioSingleChatView create() {
		return new AudioSingleChatView();
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		refresh();
	}

	public void updateActivity(BaseActivity act) {
		setActivity(act);
	}

	/** Calls the user of the screen's intent, unless a call is on. */
	public void refresh() {
		if (getState() == -1) {
			setObjectHashKey(getActivity().getIntent().getStringExtra("hashkey"));
			setState(0);
		}
	}

	public boolean handleBackKey() {
		hangUp();
		getActivity().switchToLastActivity(0);
		return true;
	}
}
