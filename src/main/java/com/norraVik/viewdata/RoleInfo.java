package com.norraVik.viewdata;

import com.norraVik.data.RoleCategory;
import com.norraVik.misc.KeyedViewList;
import com.norraVik.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A role as a chat object of a pick: its name's pinyin (for sorting), and its members in
 * categories, each member with a level and a pinyin of its own in the role.
 */
public class RoleInfo extends UserInfo {
	private final String m_pinyin;
	private final KeyedViewList<Integer, RoleCategory> m_categories = new KeyedViewList<Integer, RoleCategory>();
	private final Map<String, Integer> m_levels = new HashMap<String, Integer>();
	private final Map<String, String> m_memberPinyins = new HashMap<String, String>();

	public RoleInfo(String hashKey, String name, String pinyin) {
		super(hashKey, name);
		m_pinyin = pinyin != null ? pinyin : "";
	}

	public String getPinyin() {
		return m_pinyin;
	}

	public KeyedViewList<Integer, RoleCategory> getCategoryList() {
		return m_categories;
	}

	/** The level in the role of the member with that id; 0 when it has none. */
	public int getLevelInCategory(String memberId) {
		Integer level = m_levels.get(memberId);
		return level != null ? level : 0;
	}

	/** The pinyin the role gives the member with that id; null when it gives none. */
	public String getMemberPinyin(String memberId) {
		return m_memberPinyins.get(memberId);
	}
}
