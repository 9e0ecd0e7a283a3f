package com.norraVik.widget.checkbox;

/** Asked before a click changes an image check box (its state now): false keeps it as it is. */
public interface OnBeforeCheckChangeListener {
	boolean onBeforeCheckChange(BaseImageCheckBox box, boolean isChecked);
}
