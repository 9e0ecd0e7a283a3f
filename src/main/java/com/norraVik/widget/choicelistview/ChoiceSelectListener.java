package com.norraVik.widget.choicelistview;

/** Hears a ChoiceListView's pick mode and its rows picked or dropped. */
public interface ChoiceSelectListener {
	void onSelectModeChanged(ChoiceListView list, int mode);

	void onItemSelectChanged(int position, boolean checked);
}
