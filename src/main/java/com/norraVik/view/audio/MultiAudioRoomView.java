package com.norraVik.view.audio;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioRoomActivity;
import com.norraVik.view.AudioRoomBaseView;

/**
 * A talk of many (key "108_"; "108_0" starts a new one, the server names it): only those
 * invited come in. Leaving asks how the voice was (AudioFeedbackMultiActivity).
 */
public class MultiAudioRoomView extends AudioRoomBaseView {
	public static MultiAudioRoomView newInstance(AudioRoomActivity act) {
		MultiAudioRoomView view = new MultiAudioRoomView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void leave() {
		String key = getRoomKey();
		super.leave();
		ActivityNavigator.switchToAudioFeedbackActivity(getActivity(), key, true);
	}
}
