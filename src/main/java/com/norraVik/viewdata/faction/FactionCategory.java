/*
 * The factions of a pick as one category, each faction a UserInfo; Category keeps its own copy of
 * the list.
 */
package com.norraVik.viewdata.faction;

import com.norraVik.model.UserInfo;
import com.norraVik.viewdata.Category;

import java.util.List;

/** Factions of a pick. */
public class FactionCategory extends Category<UserInfo> {
	public FactionCategory(int id, String name, List<UserInfo> factions) {
		super(id, name, factions);
	}
}
