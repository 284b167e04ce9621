/*
 * Turns accelerometer readings into numbered shakes for a listener. A reading counts when its
 * magnitude, in units of gravity, exceeds 2.7 and it comes at least 500 ms after the last counted
 * one. After a gap of over 3 s the count starts again at 1. The timestamp and count fields carry
 * this state from one event to the next.
 */
package com.vs2107.talkingbaby;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	// A reading counts as a shake when its force is this many times gravity
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
	// Readings closer than this to the last shake belong to that shake
	private static final long SHAKE_SLOP_TIME_MS = 500;
	// After this pause the count of shakes in a row starts again
	private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	private long mShakeTimestamp;
	private int mShakeCount = 0;

	public interface OnShakeListener {
		public void onShake(int count);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mListener == null) {
			return;
		}
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Gravity alone gives a force of about 1
		float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

		if (gForce > SHAKE_THRESHOLD_GRAVITY) {
			// The event's time, from nanoseconds
			long now = event.timestamp / 1000000;
			// The first shake skips this check; later strong readings within 500 ms are dropped
			// without moving the timestamp.
			if (mShakeCount > 0 && now - mShakeTimestamp < SHAKE_SLOP_TIME_MS) {
				return;
			}
			if (now - mShakeTimestamp > SHAKE_COUNT_RESET_TIME_MS) {
				mShakeCount = 0;
			}
			mShakeTimestamp = now;
			mShakeCount++;
			mListener.onShake(mShakeCount);
		}
	}
}
