package com.norraVik.misc;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The GIF pictures that play in the picture previews: their decoded frames are kept in Fresco's
 * memory caches; a preview left ends them (endGifRun), letting those frames go.
 */
public class GifAnimationUtil {
	public static void endGifRun() {
		if (Fresco.hasBeenInitialized()) {
			Fresco.getImagePipeline().clearMemoryCaches();
		}
	}
}
