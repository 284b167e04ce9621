/*
 * Replays a list of steps on the baby screen and prints its state after each one. The baby and the
 * steps come from system properties. Each known step is done, the main looper is idled for 300 ms,
 * and show prints a line read straight from the activity's fields.
 */
package com.vs2107.talkingbaby;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host here, Robolectric, which stands in for the phone. It starts the
 * launcher, picks a baby, takes the steps asked for and prints what the baby screen shows:
 * mvn -q test -Dtest=Start -Dbaby=2 -Dsteps=tap,tap,shake,next,shake,back,help,talk,wait,pause,resume,backkey
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	MainActivity activity;

	@Test
	public void start() throws Exception {
		Host.setUp();
		ActivityController<MainActivity> controller = Host.launch(Integer.getInteger("baby", 1));
		activity = controller.get();
		show("start");
		// An empty steps property gives one empty step, which the default case skips.
		for (String step : System.getProperty("steps", "").split(",")) {
			switch (step) {
			case "tap":
				click(R.id.image_baby);
				break;
			case "next":
			case "back":
			case "help":
				// The step names the button, found by its id name: btn_next, btn_back or btn_help.
				click(activity.getResources().getIdentifier("btn_" + step, "id", activity.getPackageName()));
				break;
			case "shake":
				Host.shake();
				break;
			case "talk":
				Host.speak(5);
				Host.waitFor(() -> activity.recorder != null);
				// A voice that nothing heard is gone
				Host.speak(0);
				show("voice heard");
				// Fifteen seconds let the recording end and the sound pool be set up for the
				// replay.
				Host.idle(15000);
				// The recording loads, when it is replayed
				if (activity.sp != null) {
					// The pool loads nothing by itself here; reporting the file as loaded lets the
					// app play it.
					shadowOf(activity.sp).notifyPathLoaded(activity.file.getAbsolutePath(), true);
					System.out.println("replayed: " + shadowOf(activity.sp).getPathPlaybacks(activity.file.getAbsolutePath()));
				}
				break;
			case "wait":
				Host.idle(5000);
				break;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "backkey":
				activity.onBackPressed();
				System.out.println("interstitial shown " + ShadowLog.getLogsForTag("InterstitialAd").size()
						+ " time(s), a new one loaded: " + activity.mInterstitialAd.isLoaded());
				break;
			default:
				// Unknown steps skip both the idle and the printout.
				continue;
			}
			Host.idle(300);
			show(step);
		}
		controller.pause().stop().destroy();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void show(String step) throws InterruptedException {
		// The sound follows cry: raw/ouch when it is set, otherwise raw/dance, and none when no
		// player is playing.
		String sound = activity.player != null && activity.player.isPlaying()
				? (activity.cry ? "raw/ouch" : "raw/dance") + " looped" : "none";
		// Host.listening sleeps about 300 ms, so each printout takes that long.
		System.out.println(step + ": " + activity.getLocalClassName() + (activity.isFinishing() ? " (finished)" : "")
				+ ", baby " + activity.babyType + ", image_baby " + name(activity.baby.getDrawable())
				+ ", bg_layout " + name(activity.bgLayout.getBackground())
				+ ", imageHelp " + (activity.findViewById(R.id.imageHelp).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", sound " + sound + ", listening " + Host.listening()
				+ ", recording " + (activity.recorder != null ? shadowOf(activity.recorder).getOutputPath() : "none"));
	}

	String name(Drawable drawable) {
		// Turns the drawable back into the name of the resource it was created from, such as bg_a.
		return activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}
}
