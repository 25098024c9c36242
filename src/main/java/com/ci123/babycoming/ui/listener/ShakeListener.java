/*
 * Registers for accelerometer events at game rate in the constructor, and stop() unregisters them.
 * Between the two, onSensorChanged samples the readings and calls the callback set by
 * setOnShakeListener. The only state kept between events is the last sampled x, y and z and the
 * time they were taken.
 */
package com.ci123.babycoming.ui.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：listens to the accelerometer from construction until stop(); a shake (a speed of change
 * above SPEED_SHRESHOLD, measured at most every UPTATE_INTERVAL_TIME ms) calls the OnShakeListener.
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;

	private OnShakeListener onShakeListener;
	/**
	 * These start at 0, and so does lastUpdateTime, so the first event's interval is the whole
	 * epoch time and its speed comes out near zero.
	 */
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;
	private SensorManager sensorManager;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Events less than 70 ms after the last sample are dropped without updating the stored
		// values.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// Change in acceleration per ms, scaled by 10000. A change of 21 over 70 ms gives 21 / 70
		// * 10000 = 3000, just enough to fire.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
