package com.norraVik.view;

import com.norraVik.activity.RealTimeVoiceActivity;

/** The call screen (RealTimeVoiceActivity): a friend called from their page, or a call ringing from its notice. */
public class RealTimeVoiceView extends VoiceCallView {
	public static RealTimeVoiceView newRealTimeVoiceView(RealTimeVoiceActivity act) {
		RealTimeVoiceView view = new RealTimeVoiceView();
		view.setActivity(act);
		return view;
	}

	/** The back key: hangs up and leaves. */
	public void switchToBackActivity() {
		hangUp();
		getActivity().switchToLastActivity(0);
	}
}
