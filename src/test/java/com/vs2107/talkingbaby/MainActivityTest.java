/*
 * Checks the baby screen, reached through the launcher as a user would reach it: backgrounds,
 * help, crying, dancing, recording and replay, pause and the back key. Each test starts from
 * Host.setUp and Host.launch. It then drives the activity with clicks, shakes, loud microphone
 * reads and idling of the fake clock, and reads the activity's fields and Robolectric shadows.
 */
package com.vs2107.talkingbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		Host.setUp();
	}

	// A listener left reading would hold up the next test's
	@After
	public void tearDown() {
		// Only the last controller is torn down here, so a test that starts a second screen must
		// destroy the first itself.
		controller.pause().stop().destroy();
	}

	private void start(int baby) throws Exception {
		controller = Host.launch(baby);
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int shown(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int help() {
		return activity.findViewById(R.id.imageHelp).getVisibility();
	}

	@Test
	public void launcherStartsTheChosenBabyFullScreen() throws Exception {
		start(2);
		assertFalse(activity.getActionBar().isShowing());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The stub's loadAd marks the ad loaded, so this shows that a load was asked for at start.
		assertTrue(activity.mInterstitialAd.isLoaded());
		assertEquals(R.drawable.baby2_cry1, shown(activity.baby.getDrawable()));
		assertEquals(R.drawable.bg_a, shown(activity.bgLayout.getBackground()));
	}

	@Test
	public void helpShowsByItselfOnTheFirstStartOnly() throws Exception {
		start(1);
		assertEquals(View.VISIBLE, help());
		Host.idle(5000);
		assertEquals(View.INVISIBLE, help());
		// The second launch in the same test sees something the first one kept, so help stays
		// hidden.
		controller.pause().stop().destroy();
		start(1);
		assertEquals(View.INVISIBLE, help());
	}

	@Test
	public void helpButtonShowsHelpForFiveSeconds() throws Exception {
		start(1);
		Host.idle(5000);
		click(R.id.btn_help);
		assertEquals(View.VISIBLE, help());
		Host.idle(5000);
		assertEquals(View.INVISIBLE, help());
	}

	@Test
	public void backgroundsWrapBothWays() throws Exception {
		start(1);
		// From bg_a, five taps of next pass b, c, d and e and come back to a.
		int[] next = { R.drawable.bg_b, R.drawable.bg_c, R.drawable.bg_d, R.drawable.bg_e, R.drawable.bg_a };
		for (int bg : next) {
			click(R.id.btn_next);
			assertEquals(bg, shown(activity.bgLayout.getBackground()));
		}
		// Back from bg_a goes round to bg_e.
		click(R.id.btn_back);
		assertEquals(R.drawable.bg_e, shown(activity.bgLayout.getBackground()));
		click(R.id.btn_back);
		assertEquals(R.drawable.bg_d, shown(activity.bgLayout.getBackground()));
	}

	@Test
	public void tapCriesWithoutListeningUntilTheSecondTap() throws Exception {
		start(1);
		click(R.id.image_baby);
		assertTrue(activity.player.isPlaying() && activity.player.isLooping());
		// By 300 ms the crying has moved on to its second frame.
		Host.idle(300);
		assertEquals(R.drawable.baby1_cry2, shown(activity.baby.getDrawable()));
		assertFalse(Host.listening());
		click(R.id.image_baby);
		// The second tap stops and drops the player and shows the first frame again.
		assertNull(activity.player);
		assertEquals(R.drawable.baby1_cry1, shown(activity.baby.getDrawable()));
		assertTrue(Host.listening());
	}

	@Test
	public void shakeDancesInsteadOfCryingAndTheNextShakeStops() throws Exception {
		start(1);
		click(R.id.image_baby);
		Host.shake();
		assertTrue(activity.dance && !activity.cry && activity.player.isLooping());
		// The 600 ms idle lets the dance frames start and puts the next shake past the detector's
		// 500 ms.
		Host.idle(600);
		assertTrue(activity.getResources().getResourceEntryName(shown(activity.baby.getDrawable())).startsWith("baby1_dance"));
		assertFalse(Host.listening());
		Host.shake();
		assertNull(activity.player);
		assertEquals(R.drawable.baby1_cry1, shown(activity.baby.getDrawable()));
		assertTrue(Host.listening());
	}

	@Test
	public void voiceIsRecordedThenPlayedBackFasterWhileTalking() throws Exception {
		start(1);
		// Three loud reads followed by quiet ones start a recording.
		Host.speak(3);
		Host.waitFor(() -> activity.recorder != null);
		ShadowMediaRecorder recorder = shadowOf(activity.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertTrue(recorder.getOutputPath().endsWith("/TalkingBaby/Temp.3gpp"));
		assertFalse(Host.listening());
		// After 15 s the recorder has been released and the sound pool holds the file.
		Host.idle(15000);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		ShadowSoundPool pool = shadowOf(activity.sp);
		pool.notifyPathLoaded(recorder.getOutputPath(), true);
		assertEquals(1.8f, pool.getPathPlaybacks(recorder.getOutputPath()).get(0).rate, 0.001f);
		Host.idle(300);
		assertEquals(R.drawable.baby1_talk2, shown(activity.baby.getDrawable()));
		assertFalse(Host.listening());
		// After two more seconds the replay is over: the first crying frame is back and listening
		// goes on again.
		Host.idle(2000);
		assertEquals(R.drawable.baby1_cry1, shown(activity.baby.getDrawable()));
		assertTrue(Host.listening());

		// A tap during the replay cries alone, and listening waits for the next tap
		Host.speak(3);
		Host.waitFor(() -> activity.recorder != null);
		Host.idle(15000);
		shadowOf(activity.sp).notifyPathLoaded(recorder.getOutputPath(), true);
		Host.idle(100);
		click(R.id.image_baby);
		Host.idle(100);
		assertEquals(R.drawable.baby1_cry1, shown(activity.baby.getDrawable()));
		Host.idle(2000);
		assertFalse(Host.listening());
		// The frame changes within 150 ms, so the crying animation runs even though nothing
		// listens.
		int frame = shown(activity.baby.getDrawable());
		Host.idle(150);
		assertNotEquals(frame, shown(activity.baby.getDrawable()));
	}

	// Loud samples whose low byte is 0x80 or more, for longer than the minute that the loud phase
	// keeps; listening goes on while it is loud
	@Test
	public void onlyQuietAfterALoudPhaseStartsARecording() throws Exception {
		start(1);
		// 250 loud reads at 10 ms each last about 2.5 s.
		Host.speak(250);
		assertTrue(Host.listening());
		assertNull(activity.recorder);
		// Once the loud reads run out, the quiet ones start the recording.
		Host.waitFor(() -> activity.recorder != null);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.recorder).getState());
	}

	@Test
	public void pauseStopsShakesListeningAndSoundUntilResume() throws Exception {
		start(1);
		click(R.id.image_baby);
		// Pausing while the baby cries drops the player and stops listening, and a shake then
		// starts nothing.
		controller.pause();
		assertNull(activity.player);
		assertFalse(Host.listening());
		Host.shake();
		assertNull(activity.player);
		controller.resume();
		assertTrue(Host.listening());
		Host.shake();
		assertTrue(activity.dance);
		// The idle puts the next shake more than 500 ms after this one, so it counts and ends the
		// dance, as in the shake test.
		Host.idle(600);
		Host.shake();

		// Leaving while a voice is recorded: the replay's end starts no listening until resume,
		// and after a return within the recording, it leaves one listener, which a tap stops
		Host.speak(3);
		Host.waitFor(() -> activity.recorder != null);
		controller.pause();
		Host.idle(15000);
		shadowOf(activity.sp).notifyPathLoaded(activity.file.getAbsolutePath(), true);
		Host.idle(2000);
		assertFalse(Host.listening());
		controller.resume();
		assertTrue(Host.listening());
		Host.speak(3);
		Host.waitFor(() -> activity.recorder != null);
		controller.pause().resume();
		Host.idle(15000);
		shadowOf(activity.sp).notifyPathLoaded(activity.file.getAbsolutePath(), true);
		Host.idle(2000);
		click(R.id.image_baby);
		assertFalse(Host.listening());
	}

	@Test
	public void backKeyStopsListeningAndRecordingAndShowsTheInterstitial() throws Exception {
		start(1);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertFalse(Host.listening());
		// The stub logs once per show, so one entry means the ad was shown once. Being loaded
		// again means that closing it asked for a new one.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertTrue(activity.mInterstitialAd.isLoaded());
		controller.pause().stop().destroy();

		start(1);
		Host.speak(3);
		Host.waitFor(() -> activity.recorder != null);
		ShadowMediaRecorder recorder = shadowOf(activity.recorder);
		// A tap during the recording, then back: afterwards the player and the recorder are both
		// released.
		click(R.id.image_baby);
		activity.onBackPressed();
		assertNull(activity.player);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
	}
}
