/*
 * Feeds the detector hand-made accelerometer readings with chosen timestamps and records the
 * counts it reports.
 */
package com.vs2107.talkingbaby;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	private final ShakeDetector detector = new ShakeDetector();
	private final List<Integer> counts = new ArrayList<Integer>();

	/**
	 * The timestamp is given in ms and sent in ns, as real events carry it.
	 */
	private void reading(long ms, float z) {
		detector.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, z }).setTimestamp(ms * 1000000).build());
	}

	@Test
	public void strongReadingsCountOncePerShakeAndTheCountStartsAgainAfterAPause() {
		detector.setOnShakeListener(count -> counts.add(count));
		float g = SensorManager.GRAVITY_EARTH;
		reading(1000, g);
		reading(1100, 2 * g);
		reading(1200, 3 * g);
		reading(1300, 3 * g);
		reading(1900, 3 * g);
		reading(2500, 3 * g);
		reading(6000, 3 * g);
		// Readings of 1 g and 2 g are under 2.7. The reading at 1200 counts 1, the one at 1300 is
		// within 500 ms, 1900 and 2500 count 2 and 3, and 6000 comes 3500 ms later and starts
		// again at 1.
		assertEquals(List.of(1, 2, 3, 1), counts);
	}
}
