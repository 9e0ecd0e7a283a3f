package com.norraVik.manager.module;

import java.util.HashSet;
import java.util.Set;

/**
 * Media (audio, video, pictures) being fetched for the chat screens, by url, so one item is not
 * downloaded twice at once.
 */
public class MediaManager {
	private final Set<String> m_downloading = new HashSet<String>();
}
