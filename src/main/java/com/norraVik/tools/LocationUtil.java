package com.norraVik.tools;

/** Location checks. */
public class LocationUtil {
	/** A place on the earth (longitude -180 to 180, latitude -90 to 90) other than 0, 0 (no fix). */
	public static boolean isValidLocation(double longitude, double latitude) {
		return Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90 && (longitude != 0 || latitude != 0);
	}
}
