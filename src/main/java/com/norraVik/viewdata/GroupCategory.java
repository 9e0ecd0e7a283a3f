/*
 * The groups of a pick as one category, each group a UserInfo.
 */
package com.norraVik.viewdata;

import com.norraVik.model.UserInfo;

import java.util.List;

/** Groups of a pick. */
public class GroupCategory extends Category<UserInfo> {
	public GroupCategory(int id, String name, List<UserInfo> groups) {
		super(id, name, groups);
	}
}
