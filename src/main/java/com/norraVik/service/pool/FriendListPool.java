/*
 * Offers a pick the FriendManager's friends as a single category, rebuilt from the friends map on
 * every load.
 */
package com.norraVik.service.pool;

import com.norraVik.core.MainApp;
import com.norraVik.viewdata.ContactItem;
import com.norraVik.viewdata.FriendCategory;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The friends, one category, as the FriendManager holds them. */
public class FriendListPool extends ListPool<FriendCategory> {
	public FriendListPool(MainApp app) {
		super(app);
	}

	@Override
	protected List<FriendCategory> load() {
		List<ContactItem> friends = new ArrayList<ContactItem>();
		// Each entry's key and name become one contact, in the map's iteration order.
		for (Map.Entry<String, String> friend : m_app.getFriendManager().getFriends().entrySet()) {
			friends.add(new ContactItem(friend.getKey(), friend.getValue()));
		}
		// The category has id 0 and the localized friend label, and the singleton list cannot be
		// changed.
		return Collections.singletonList(new FriendCategory(0, m_app.getString(R.string.friend), friends));
	}
}
