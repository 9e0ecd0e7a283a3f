package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

/** Searches all users by account or nick (command 19) and invites those picked into the voice room. */
public class AudioSponsorSearchAllView extends AudioInviteView {
	public AudioSponsorSearchAllView() {
		super(R.string.audio_room_search);
	}

	public static AudioSponsorSearchAllView newInstance(BaseActivity act) {
		AudioSponsorSearchAllView view = new AudioSponsorSearchAllView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void load() {
		showSearchBar(R.string.friends_search_hint);
	}

	@Override
	protected void onSearch(String text) {
		if (text.isEmpty()) {
			getActivity().showToast(getActivity().getString(R.string.audio_room_search_empty));
		} else {
			request(19, "text", text);
		}
	}
}
