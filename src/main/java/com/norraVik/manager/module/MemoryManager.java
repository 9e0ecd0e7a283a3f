package com.norraVik.manager.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.norraVik.misc.GifAnimationUtil;

/** The decoded pictures the main process keeps in memory (Glide's and Fresco's); release() lets them go when a screen of pictures stops. */
public class MemoryManager {
	private final Context m_context;

	public MemoryManager(Context context) {
		m_context = context;
	}

	public void release() {
		Glide.get(m_context).clearMemory();
		GifAnimationUtil.endGifRun();
	}
}
