package com.norraVik.objects;

/** The accounts of the system itself (notices, public accounts), which no one chats with as with a person. */
public class SystemAccountHelper {
	/** The user ids below this are the system's. */
	public static final int FIRST_USER_ID = 10000;

	public static boolean isSystemAccount(int userId) {
		return userId > 0 && userId < FIRST_USER_ID;
	}
}
