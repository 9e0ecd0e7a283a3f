/*
 * Reads the GroupManager's groups afresh on each load and sorts them by key type: load wraps the
 * cluster-type groups in one category, and groupsOfType also serves the discuss-group pool.
 */
package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;
import com.norraVik.viewdata.GroupCategory;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The clusters (groups) the GroupManager holds, one category. */
public class GroupListPool extends ListPool<GroupCategory> {
	public GroupListPool(MainApp app) {
		super(app);
	}

	@Override
	protected List<GroupCategory> load() {
		return Collections.singletonList(new GroupCategory(0, m_app.getString(R.string.group), groupsOfType(m_app, HashkeyHelper.TYPE_CLUSTER)));
	}

	/** The groups of the GroupManager whose keys are of that type. */
	static List<UserInfo> groupsOfType(MainApp app, int type) {
		List<UserInfo> groups = new ArrayList<UserInfo>();
		for (Map.Entry<String, String> group : app.getGroupManager().getGroups().entrySet()) {
			// Keys of any other type, such as discuss groups, are skipped, and the order follows
			// the groups map.
			if (HashkeyHelper.getType(group.getKey()) == type) {
				groups.add(new UserInfo(group.getKey(), group.getValue()));
			}
		}
		// The list is empty when no group matches.
		return groups;
	}
}
