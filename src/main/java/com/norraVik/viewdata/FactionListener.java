package com.norraVik.viewdata;

/** Something a pick offers: a chat object by its hash key, or a reference to one. */
public interface FactionListener {
	String getHashKey();

	boolean isValid();
}
