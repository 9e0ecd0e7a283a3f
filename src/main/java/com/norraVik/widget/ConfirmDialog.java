package com.norraVik.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norraVik.widget.listener.DialogListener;

/**
 * A dialog with a title, a message and two buttons; the listener hears which one was pressed.
 * Leaving the dialog with the back key counts as cancel.
 */
public class ConfirmDialog {
	private final AlertDialog m_dialog;
	private final DialogListener m_listener;

	public ConfirmDialog(Context context, String title, String message, String confirm, String cancel,
			DialogListener listener) {
		m_listener = listener;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_listener != null) {
					m_listener.onConfirm();
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_listener != null) {
					m_listener.onCancel();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_listener != null) {
					m_listener.onCancel();
				}
			}
		});
		m_dialog = builder.create();
	}

	/** Makes and shows a dialog; cancelable: whether the back key may leave it (as cancel). */
	public static ConfirmDialog show(Context context, String title, String message, String confirm, String cancel,
			DialogListener listener, boolean cancelable) {
		ConfirmDialog dialog = new ConfirmDialog(context, title, message, confirm, cancel, listener);
		dialog.m_dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/** Hears the confirm of showConfirm. */
	public interface Callback {
		void onConfirm();
	}

	/** Shows message with OK (callback) and Cancel. */
	public static ConfirmDialog showConfirm(Context context, String message, final Callback callback) {
		return show(context, null, message, context.getString(android.R.string.ok), context.getString(android.R.string.cancel),
				new DialogListener() {
					@Override
					public void onConfirm() {
						callback.onConfirm();
					}

					@Override
					public void onCancel() {
					}
				}, true);
	}

	public void show() {
		m_dialog.show();
	}

	public void dismiss() {
		if (m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return m_dialog.isShowing();
	}
}
