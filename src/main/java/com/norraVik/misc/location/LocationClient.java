package com.norraVik.misc.location;

/**
 * A source of the device's location: init once, then start and stop the fixes (each goes to the
 * listener), and destroy when done.
 */
public interface LocationClient {
	void init();

	void setListener(LocationListener listener);

	void start();

	void stop();

	void destroy();
}
