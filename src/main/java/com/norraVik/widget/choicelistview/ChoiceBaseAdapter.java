package com.norraVik.widget.choicelistview;

import android.widget.BaseAdapter;

/**
 * The adapter of a ChoiceListView: the key under which the list keeps each row's pick, and
 * whether a row may be picked. Its rows are Checkable (CheckableRelativeLayout), checked in
 * getView as the list holds their keys (ChoiceListView.isItemSelected).
 */
public abstract class ChoiceBaseAdapter extends BaseAdapter {

	public abstract String getItemKey(int position);

	public boolean isChoiceAvailable(int position) {
		return true;
	}

	/** The list's pick mode changed: its rows are drawn again. */
	public void onSelectModeChanged(ChoiceListView list, int mode) {
		notifyDataSetChanged();
	}

	/** A row was picked or dropped; the list has already checked its view. */
	public void onItemSelectChanged(int position, boolean checked) {
	}
}
