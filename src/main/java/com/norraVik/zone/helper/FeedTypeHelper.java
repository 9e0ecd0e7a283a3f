package com.norraVik.zone.helper;

/** The kind of a feed list, from its hash key "type_owner" (ZoneShowBase.getListHashkey): 1 a user's zone, 2 a faction's. */
public class FeedTypeHelper {
	public static int getType(String listHashKey) {
		try {
			return Integer.parseInt(listHashKey.substring(0, listHashKey.indexOf('_')));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
