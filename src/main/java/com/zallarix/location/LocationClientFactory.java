/*
 * Builds each LocationClient on the platform's LocationManager. A caller runs init to fetch the
 * manager, setListener, then start. stop removes the updates, and destroy also drops the manager
 * and listener, so a start after destroy finds no provider until init runs again.
 */
package com.zallarix.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.norraVik.misc.location.LocationClient;
import com.norraVik.misc.location.LocationListener;
import com.norraVik.misc.location.LocationResult;

/**
 * Makes the program's location clients: each takes the fixes of Android's LocationManager, from
 * the GPS and network providers. A start gives the last known fix at once, then each new one;
 * without a provider the listener hears error 1.
 */
public final class LocationClientFactory {
	private LocationClientFactory() {
	}

	public static LocationClient create(Context context) {
		return new SystemLocationClient(context);
	}

	private static final class SystemLocationClient implements LocationClient, android.location.LocationListener {
		/**
		 * Order only breaks ties: with equal fix times the GPS fix stays, because a later one must
		 * be strictly newer.
		 */
		private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		private final Context m_context;
		private LocationManager m_manager = null;
		private LocationListener m_listener = null;

		SystemLocationClient(Context context) {
			m_context = context;
		}

		@Override
		public void init() {
			m_manager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		}

		@Override
		public void setListener(LocationListener listener) {
			m_listener = listener;
		}

		@SuppressLint("MissingPermission")
		@Override
		public void start() {
			// last keeps the newest last known fix over the enabled providers, and any records
			// whether one was enabled at all.
			Location last = null;
			boolean any = false;
			for (String provider : PROVIDERS) {
				if (m_manager != null && m_manager.isProviderEnabled(provider)) {
					any = true;
					// At most one update each 5000 ms and 10 m, on the main looper, to this
					// object's onLocationChanged.
					m_manager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
					Location known = m_manager.getLastKnownLocation(provider);
					if (known != null && (last == null || known.getTime() > last.getTime())) {
						last = known;
					}
				}
			}
			// Error 1 with zero coordinates comes when neither provider is enabled or init has not
			// run; with a provider but no cached fix, nothing comes until the first update.
			if (!any) {
				report(new LocationResult(1, 0, 0));
			} else if (last != null) {
				// The cached fix goes through the update path, so the listener gets it in the same
				// form as live ones.
				onLocationChanged(last);
			}
		}

		@Override
		public void stop() {
			if (m_manager != null) {
				m_manager.removeUpdates(this);
			}
		}

		@Override
		public void destroy() {
			// stop runs while m_manager is still set, so the updates are removed before the
			// reference is dropped.
			stop();
			m_manager = null;
			m_listener = null;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Code 0 marks a fix; the longitude is passed before the latitude.
			report(new LocationResult(0, location.getLongitude(), location.getLatitude()));
		}

		private void report(LocationResult result) {
			if (m_listener != null) {
				m_listener.onLocationChanged(result);
			}
		}

		/**
		 * Status changes are ignored: a provider turned on after start is not requested until
		 * start runs again.
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
}
