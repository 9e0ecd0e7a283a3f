package com.norraVik.manager;

import com.norraVik.jni.DecryptEmoJNI;
import com.norraVik.objects.DecryptEmo;

import java.util.ArrayList;

/**
 * The chick emoticon pack (a plugin bought in the game): its emoticons once loaded from the
 * folder a download puts it in. The pack is hidden data read by DecryptEmoJNI; what cannot be
 * read leaves no plugin.
 */
public class XiaoHuangJiHelper {
	private static ArrayList<DecryptEmo> s_plugin = null;

	/** The pack's emoticons, null while it is not loaded. */
	public static synchronized ArrayList<DecryptEmo> getPlugin() {
		return s_plugin;
	}

	/** Loads the pack from dir. */
	public static synchronized void load(String dir) {
		ArrayList<DecryptEmo> emos = DecryptEmoJNI.loadEmoticons(dir);
		s_plugin = emos == null || emos.isEmpty() ? null : emos;
	}
}
