/*
 * Shows a fixed menu of four ways to call people into the voice room. The rows are built from
 * TITLES, and each row's data holds its index, which selects the page in PAGES to open on a tap.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.AudioSelectFriendActivity;
import com.norraVik.activity.AudioSelectGroupActivity;
import com.norraVik.activity.AudioSelectRoleActivity;
import com.norraVik.activity.AudioSponsorSearchAllActivity;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/** Whom to call into the voice room: friends, a group's members, friends by their roles, or anyone searched. */
public class AudioUserAndUserRoleView extends ContactBaseView {
	/**
	 * TITLES and PAGES are read by the same index, so they must keep the same length and order;
	 * otherwise a row opens the wrong page or goes out of bounds.
	 */
	private static final int[] TITLES = { R.string.audio_room_call_friends, R.string.audio_room_call_groups,
			R.string.audio_room_call_roles, R.string.audio_room_search };
	private static final Class<?>[] PAGES = { AudioSelectFriendActivity.class, AudioSelectGroupActivity.class,
			AudioSelectRoleActivity.class, AudioSponsorSearchAllActivity.class };

	public AudioUserAndUserRoleView() {
		super(R.layout.contacts_list, R.string.audio_room_call);
	}

	public static AudioUserAndUserRoleView newInstance(BaseActivity act) {
		AudioUserAndUserRoleView view = new AudioUserAndUserRoleView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < TITLES.length; i++) {
			// For example, the row at i = 2 shows audio_room_call_roles and carries page "2".
			rows.add(new Row(getActivity().getString(TITLES[i]), MainSearchView.data("page", String.valueOf(i))));
		}
		setRows(rows, R.string.audio_room_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		// optInt turns the stored string "2" into 2, which opens AudioSelectRoleActivity. null is
		// passed as the key argument.
		ActivityNavigator.switchToAudioRoomPage(getActivity(), PAGES[row.data.optInt("page")], null);
	}
}
