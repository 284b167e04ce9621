/*
 * Sets up Robolectric's fake media, accelerometer and microphone, and gives Start and the tests
 * small actions that drive the app. setUp must run before launch. The microphone source it
 * installs shares the static counters with speak and listening. That source reads on a thread
 * other than the test's, and the test thread sleeps in real time while it idles the main looper.
 */
package com.vs2107.talkingbaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What a phone supplies, set up in Robolectric for the start and the tests: the media of the raw
 * sounds, an accelerometer, and a microphone that hears quiet until someone speaks.
 */
final class Host {

	// A loud sample whose low byte is 0x80 or more
	static final short LOUD = 0x4080;
	static final AtomicInteger reads = new AtomicInteger();
	/**
	 * Holds the loud reads still to give; each read takes one off, down to 0.
	 */
	static final AtomicInteger loudReads = new AtomicInteger();

	static void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// Each loop of Robolectric's player adds to its queued events, which grow past memory within
		// some twenty loops, so the looped sounds are given a length of ten minutes
		for (int id : new int[] { R.raw.ouch, R.raw.dance }) {
			// MediaInfo takes the length and then the preparation delay, which is 0 here.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ context.getPackageName() + "/" + id), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// Without this sensor, getDefaultSensor finds no accelerometer for shake() to address.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		reads.set(0);
		loudReads.set(0);
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				// A microphone gives its samples in real time
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				reads.incrementAndGet();
				// getAndUpdate gives the count before taking one off, so after speak(3) reads one
				// to three are loud and the fourth is quiet.
				short sample = loudReads.getAndUpdate(n -> Math.max(n - 1, 0)) > 0 ? LOUD : 0x10;
				// Each sample is written low byte first into a byte pair; an odd last byte is left
				// as it was.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) sample;
					data[i + 1] = (byte) (sample >> 8);
				}
				return size;
			}
		});
	}

	// The next reads of the microphone are loud; 0 makes it quiet again
	static void speak(int loud) {
		loudReads.set(loud);
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void shake() {
		// A z of 30 is about 3.06 g, above the detector's 2.7. The timestamp follows the fake
		// clock, so two shakes count apart only when 500 ms of idling lie between them.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, 30 })
				.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	// Starts the launcher activity as a phone's launcher does, picks the baby, and starts the
	// screen that the launcher asks for
	static ActivityController<MainActivity> launch(int baby) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		Activity launcher = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		launcher.findViewById(baby == 2 ? R.id.btn_baby2 : R.id.btn_baby1).performClick();
		// The intent that the click started carries the baby extra; setup takes MainActivity
		// through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Runs what the background posts to the main thread until the condition holds, 5 s at most
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs 500 rounds of 10 ms. If the condition never holds it just returns, and the caller's
		// next check shows it.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Whether the microphone is being read, once a read under way has ended
	static boolean listening() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int before = reads.get();
		// A running reader sleeps 10 ms per read, so it makes about twenty reads in this window.
		Thread.sleep(200);
		return reads.get() > before;
	}
}
