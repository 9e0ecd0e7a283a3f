/*
 * Shows one picture from the zone manager's shared send list, chosen by the intent's index, with
 * its place in that list as the title. Delete removes the picture from the same list and goes
 * back. The writing screen draws its thumbnails from this list too, so the removal is what it
 * shows when it redraws.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.frescoutil.ZonePhotoPreviewItemView;
import com.norraVik.activity.BaseActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;

/** A picture chosen for the feed being written (the intent's "index"); Delete takes it off and closes. */
public class ZoneSendFeedPicDelView extends BaseView {
	public static final String KEY_INDEX = "index";

	public ZoneSendFeedPicDelView() {
		setResID(R.layout.zone_pic_del);
	}

	public static ZoneSendFeedPicDelView create(BaseActivity act) {
		ZoneSendFeedPicDelView view = new ZoneSendFeedPicDelView();
		view.setActivity(act);
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final BaseActivity act = getActivity();
		final ArrayList<String> pics = act.getMainApp().getZoneManager().getSendPics();
		final int index = act.getIntent().getIntExtra(KEY_INDEX, 0);
		m_view.findViewById(R.id.contacts_back).setOnClickListener(v -> BaseRoleListView.pressBack(act));
		// An index at or past the end, such as 3 with three pictures, leaves only the back button
		// working; no title, picture or Delete is set, so get(index) is never reached.
		if (index >= pics.size()) {
			return m_view;
		}
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(act.getString(R.string.zone_picture_index, index + 1, pics.size()));
		((ZonePhotoPreviewItemView) m_view.findViewById(R.id.zone_pic_del_photo)).setImageUrl("file://" + pics.get(index));
		TextView delete = (TextView) m_view.findViewById(R.id.contacts_action);
		delete.setText(R.string.zone_picture_delete);
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(v -> {
			// index is an int, so this removes by position, not by value.
			pics.remove(index);
			BaseRoleListView.pressBack(act);
		});
		return m_view;
	}
}
