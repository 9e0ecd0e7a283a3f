package com.norraVik.objects;

import android.net.Uri;

/** The path (under the web host) of a role's page in a group of roles (a faction, a role circle). */
public class RoleUrlBuilder {
	public static String build(String groupId, String roleId) {
		return "/mobile/roleinfo?group=" + Uri.encode(groupId) + "&roleId=" + Uri.encode(roleId);
	}
}
