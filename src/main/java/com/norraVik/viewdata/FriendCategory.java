package com.norraVik.viewdata;

import java.util.List;

/** The friends of a pick. */
public class FriendCategory extends Category<ContactItem> {
	public FriendCategory(int id, String name, List<ContactItem> friends) {
		super(id, name, friends);
	}
}
