package com.norraVik.util.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while the camera shows its preview: once the device was moved and
 * then holds still again, the callback is told to focus.
 */
public class CameraSessionHelper implements SensorEventListener {
	public interface SessionCallback {
		void onFocus();
	}

	/** How far (m/s²) a reading may differ from the last one and still count as holding still. */
	private static final float STILL = 0.8f;

	private final SensorManager m_sensors;
	private SessionCallback m_callback = null;
	private float[] m_last = null;
	private boolean m_moved = false;

	public CameraSessionHelper(Context context) {
		m_sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setCallback(SessionCallback callback) {
		m_callback = callback;
	}

	public void start() {
		Sensor sensor = m_sensors != null ? m_sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
		if (sensor != null) {
			m_sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (m_sensors != null) {
			m_sensors.unregisterListener(this);
		}
	}

	/** Forgets the readings: the next movement starts anew. */
	public void reset() {
		m_last = null;
		m_moved = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] now = event.values.clone();
		if (m_last != null) {
			float delta = Math.abs(now[0] - m_last[0]) + Math.abs(now[1] - m_last[1]) + Math.abs(now[2] - m_last[2]);
			if (delta > STILL) {
				m_moved = true;
			} else if (m_moved) {
				m_moved = false;
				if (m_callback != null) {
					m_callback.onFocus();
				}
			}
		}
		m_last = now;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
