/*
 * Offers a pick the discuss groups by filtering the GroupManager's groups down to discuss-type
 * keys.
 */
package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;

import java.util.List;

/** The discuss groups the GroupManager holds. */
public class DisGroupListPool extends ListPool<UserInfo> {
	public DisGroupListPool(MainApp app) {
		super(app);
	}

	@Override
	protected List<UserInfo> load() {
		// The list is rebuilt on every call, so size and getItem see current groups.
		return GroupListPool.groupsOfType(m_app, HashkeyHelper.TYPE_DISCUSS);
	}
}
