package com.norraVik.manager.module;

import java.util.ArrayList;
import java.util.List;

/**
 * Message ids received while the account was offline, in arrival order, waiting to be shown.
 */
public class OfflineManager {
	private final List<String> m_pending = new ArrayList<String>();
}
