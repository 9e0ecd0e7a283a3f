package com.norraVik.widget.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the program's plain dialogs.
 */
public class DialogHelper {

	/**
	 * A message with a confirm and a cancel button. The callback gets 0 for confirm, 1 for cancel;
	 * dismissing the dialog otherwise reports nothing.
	 */
	public static AlertDialog showConfirmDialog(Context context, String message, String confirm, String cancel,
			final DialogCallback callback) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callback != null) {
							callback.onClick(0);
						}
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (callback != null) {
							callback.onClick(1);
						}
					}
				})
				.create();
		dialog.show();
		return dialog;
	}

	/** Where a picture comes from: 0 the camera, 1 the albums (the listener's which). */
	public static AlertDialog showPhotoOptions(Context context, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(new CharSequence[] { context.getString(com.zallarix.implayer.R.string.community_photo_camera),
						context.getString(com.zallarix.implayer.R.string.community_photo_album) }, listener)
				.create();
		dialog.show();
		return dialog;
	}
}
