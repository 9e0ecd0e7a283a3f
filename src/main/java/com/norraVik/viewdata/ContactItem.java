package com.norraVik.viewdata;

import com.norraVik.model.UserInfo;
import com.norraVik.objects.HashkeyHelper;

/** A friend as a pick shows it. */
public class ContactItem extends UserInfo {
	public ContactItem(String hashKey, String name) {
		super(hashKey, name);
	}

	/** The user id. */
	public int getIntId() {
		return HashkeyHelper.getId(getHashKey());
	}

	/** A friend of the list is never hidden from a pick. */
	public boolean isHidden() {
		return false;
	}
}
