/*
 * Shows a string resource as a short toast, built on the application context.
 */
package com.norraVik.misc;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	public static void show(Context context, int resId) {
		// A null context throws here, since getApplicationContext is called on it.
		Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
