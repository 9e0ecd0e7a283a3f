package com.norraVik.view;

import android.app.Activity;
import android.content.Intent;

import com.norraVik.activity.RecruitmentLocationActivity;
import com.zallarix.implayer.R;

import java.util.Arrays;

/**
 * Picks a team's recruitment location, one of the regions (R.array.account_provinces): a tap
 * gives it back to the screen that asked (RESULT_OK with "location") and closes.
 */
public class LocationPickerView extends GroupListBaseView {
	public static final String KEY_LOCATION = "location";

	public LocationPickerView() {
		super(R.string.recruitment_location_title, android.R.layout.simple_list_item_1);
	}

	public static LocationPickerView newInstance(RecruitmentLocationActivity act) {
		LocationPickerView view = new LocationPickerView();
		view.setActivity(act);
		return view;
	}

	@Override
	public void onShow() {
		showRows(Arrays.asList(getActivity().getResources().getStringArray(R.array.account_provinces)), R.string.cogroup_none, null);
	}

	@Override
	protected void onRowClick(int position) {
		Intent data = new Intent();
		data.putExtra(KEY_LOCATION, (String) m_list.getItemAtPosition(position));
		getActivity().setResult(Activity.RESULT_OK, data);
		BaseRoleListView.pressBack(getActivity());
	}
}
