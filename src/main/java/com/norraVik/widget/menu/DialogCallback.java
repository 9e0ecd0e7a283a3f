package com.norraVik.widget.menu;

/**
 * What a dialog of DialogHelper reports: the index of the button pressed (0 confirm, 1 cancel).
 * A caller overrides onClick, or onSelect, which onClick passes the index to.
 */
public interface DialogCallback {
	default void onClick(int position) {
		onSelect(position);
	}

	/** Hook for callers that take the index under this name; nothing happens by default. */
	default void onSelect(int which) {
	}
}
