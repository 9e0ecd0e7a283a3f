package com.norraVik.misc.location;

/** Hears each location fix of a LocationClient (null when there is none). */
public interface LocationListener {
	void onLocationChanged(LocationResult location);
}
