package com.norraVik.widget.checkbox;

/** Hears an image check box change by a click, with its new state. */
public interface OnCheckChangeListener {
	void onCheckChanged(BaseImageCheckBox box, boolean isChecked);
}
