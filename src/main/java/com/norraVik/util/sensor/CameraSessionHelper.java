package com.norraVik.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the proximity sensor while started: the listener hears each distance it reports (in
 * cm; 0 or little when something, e.g. the ear, is near). Without the sensor nothing is heard.
 */
public class CameraSessionHelper implements SensorEventListener {
	public interface DistanceListener {
		void onDistanceChanged(float distance);
	}

	private final SensorManager m_sensorManager;
	private final Sensor m_proximity;
	private DistanceListener m_listener = null;

	public CameraSessionHelper(Context context) {
		m_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		m_proximity = m_sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public void setDistanceListener(DistanceListener listener) {
		m_listener = listener;
	}

	public void start() {
		if (m_proximity != null) {
			m_sensorManager.registerListener(this, m_proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		m_sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (m_listener != null && event.values.length > 0) {
			m_listener.onDistanceChanged(event.values[0]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
