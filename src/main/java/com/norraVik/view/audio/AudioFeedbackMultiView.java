package com.norraVik.view.audio;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** How the voice of a talk of many was (the room's key in "hashkey"). */
public class AudioFeedbackMultiView extends AudioFeedbackView {
	public AudioFeedbackMultiView() {
		super(R.string.audio_feedback_multi_title, "multi");
	}

	public static AudioFeedbackMultiView newInstance(BaseActivity act) {
		AudioFeedbackMultiView view = new AudioFeedbackMultiView();
		view.setActivity(act);
		return view;
	}
}
