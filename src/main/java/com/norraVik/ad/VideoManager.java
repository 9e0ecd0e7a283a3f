package com.norraVik.ad;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The zone videos' players share this (MainApp.getZoneVideoManager): where each video was left,
 * so that another player of it goes on from there, and the quality chosen for it. The modes:
 * debugMode shows the loaded percent, playMode 1 hides the lists' play button, displayMode 1 the
 * detail's big button and loading.
 */
public class VideoManager {
	public static boolean debugMode = false;
	public static int playMode = 0;
	public static int displayMode = 0;

	private final Map<String, Integer> m_progress = new HashMap<String, Integer>();
	private final Map<String, Integer> m_quality = new HashMap<String, Integer>();

	/** The address of the video in that quality; a file as it is. */
	public static String buildPlayUrl(String path, int quality) {
		return path != null && path.contains("://")
				? Uri.parse(path).buildUpon().appendQueryParameter("quality", String.valueOf(quality)).toString() : path;
	}

	public synchronized int getProgress(String path) {
		Integer position = m_progress.get(path);
		return position != null ? position : 0;
	}

	public synchronized void saveProgress(String path, int position) {
		m_progress.put(path, position);
	}

	/** The quality chosen for the video (1 standard when none was). */
	public synchronized int getQuality(String path) {
		Integer quality = m_quality.get(path);
		return quality != null ? quality : 1;
	}

	public synchronized void setQuality(String path, int quality) {
		m_quality.put(path, quality);
	}
}
