package com.norraVik.misc;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The animated pictures (GIFs) the previews show: setGifRun starts or stops those under a view
 * (which is then remembered), endGifRun stops all that were started, as a preview closes.
 */
public class GifAnimationUtil {
	private static final Set<View> s_running = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public static void setGifRun(View view, boolean run) {
		if (run) {
			s_running.add(view);
		} else {
			s_running.remove(view);
		}
		runUnder(view, run);
	}

	private static void runUnder(View view, boolean run) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof Animatable) {
			Animatable gif = (Animatable) ((ImageView) view).getDrawable();
			if (run) {
				gif.start();
			} else {
				gif.stop();
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			runUnder(((ViewGroup) view).getChildAt(i), run);
		}
	}

	public static void endGifRun() {
		for (View view : s_running.toArray(new View[0])) {
			setGifRun(view, false);
		}
	}
}
