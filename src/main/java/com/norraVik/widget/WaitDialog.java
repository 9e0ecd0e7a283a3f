package com.norraVik.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/** A wait that the user may cancel (back), shown on a screen; dismiss may be called from any thread. */
public class WaitDialog {
	private ProgressDialog m_dialog = null;

	@SuppressWarnings("deprecation")
	public void show(Activity act, String text, DialogInterface.OnCancelListener onCancel) {
		dismiss();
		m_dialog = new ProgressDialog(act);
		m_dialog.setMessage(text);
		m_dialog.setCancelable(true);
		m_dialog.setOnCancelListener(onCancel);
		m_dialog.show();
	}

	public void dismiss() {
		final ProgressDialog dialog = m_dialog;
		m_dialog = null;
		if (dialog != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
