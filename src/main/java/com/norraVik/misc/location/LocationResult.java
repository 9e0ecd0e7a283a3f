package com.norraVik.misc.location;

/** One location fix: error code 0 and the place in degrees, or an error code that is not 0. */
public class LocationResult {
	private final int m_errorCode;
	private final double m_longitude;
	private final double m_latitude;

	public LocationResult(int errorCode, double longitude, double latitude) {
		m_errorCode = errorCode;
		m_longitude = longitude;
		m_latitude = latitude;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}
}
