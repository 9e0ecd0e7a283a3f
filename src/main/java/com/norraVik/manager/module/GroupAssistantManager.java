package com.norraVik.manager.module;

import com.norraVik.misc.KeyedViewList;
import com.norraVik.model.UserInfo;

/** The group assistants of the user, by hash key: the background service sends the screens none yet. */
public class GroupAssistantManager {
	private final KeyedViewList<String, UserInfo> m_assistants = new KeyedViewList<String, UserInfo>();

	public KeyedViewList<String, UserInfo> getAssistantList() {
		return m_assistants;
	}
}
