package com.norraVik.widget.listener;

/**
 * The answer of a confirm dialog: its confirm button, or its cancel button (also the back key).
 */
public interface DialogListener {
	void onConfirm();

	void onCancel();
}
