package com.norraVik.manager;

/**
 * The background service's state of the signed-in user: who it is (user id, account, nick name,
 * the token the server gave at sign-in, mobile number), whether it is online, and whether the
 * service is to keep it signed in (active). clear() forgets all of it when the service closes.
 */
public class UserState {
	/** The user id the server gave at sign-in; -1 when none is known. */
	public int uid = -1;
	/** The account signed in with. */
	public String account = null;
	/** The user's nick name, from the sign-in reply. */
	public String nick = null;
	/** The session token from the sign-in reply. */
	public String token = null;
	/** The user's mobile number, when known. */
	public String mobile = null;
	/** Signed in and connected now. */
	public boolean online = false;
	/** The service keeps the user signed in (set at sign-in, cleared on log-out or close). */
	public boolean active = false;
	/** The account belongs to the test server (it changes the keys and web addresses used). */
	public boolean testServer = false;
	/** Hash key of the voice room the user is in, null when in none. */
	public String roomHashKey = null;

	public int getUserId() {
		return uid;
	}

	/** Forgets the user: the state of a service with nobody signed in. */
	public void clear() {
		uid = -1;
		account = null;
		nick = null;
		token = null;
		mobile = null;
		online = false;
		active = false;
		testServer = false;
		roomHashKey = null;
	}
}
