package com.norraVik.viewdata;

/** Something a pick offers: a chat object by its hash key, or a reference to one. */
public interface FactionListener {
	String getHashKey();

	boolean isValid();

	/** Hears that something about the object changed (e.g. whether its user is a friend). */
	interface ChangeListener {
		void onChanged(String hashKey, FactionListener source);
	}
}
