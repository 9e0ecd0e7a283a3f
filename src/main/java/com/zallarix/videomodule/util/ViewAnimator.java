/*
 * Fades a view in over 200 ms, or hides it at once.
 */
package com.zallarix.videomodule.util;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

/** Fades a view in (shown) or out (gone). */
public class ViewAnimator {
	public static void show(Context context, View view, Animator.AnimatorListener listener) {
		// Alpha is zeroed before the view turns visible, so it never flashes fully opaque first.
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(200).setListener(listener);
	}

	public static void hide(Context context, View view, Animator.AnimatorListener listener) {
		view.animate().cancel();
		view.setVisibility(View.GONE);
	}
}
