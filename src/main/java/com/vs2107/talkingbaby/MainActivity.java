/*
 * Runs the talking-baby screen: a baby image that cries when tapped, dances when the phone is
 * shaken, and repeats the user's speech in a raised voice. A VoiceListener task watches the
 * microphone level on a background thread. When a loud phase is followed by quiet, it hands over
 * to record(), which saves 15 seconds to a file. playBaby(3) then plays that file back faster with
 * the talk animation and starts a fresh listener. The flags cry, dance, running, paused and
 * anmationON are shared by the listener, the sound routines and anmation, whose 150 ms
 * self-reposting frame loops stop when their flag is cleared.
 */
package com.vs2107.talkingbaby;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * cry and dance are true while the matching looped sound plays; starting either one releases
	 * the current player and clears the other flag.
	 */
	boolean cry = false;
	boolean dance = false;
	boolean speak = false;
	MediaPlayer player;
	ImageButton baby;
	String babyName;
	Drawable tempImage;
	SoundPool sp;
	MediaRecorder recorder = null;
	/**
	 * running gates the microphone loop and whether a finished listener starts another; paused is
	 * true between onPause and onResume and blocks the restart after playback.
	 */
	boolean running = true;
	boolean paused = false;
	File file;
	int soundId;
	final Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;
	boolean loaded = false;
	boolean isLoud = false;
	int babyType = 1;
	/**
	 * im is the next frame number, counted from 1, and is shared by all three frame loops; showing
	 * the idle frame resets it to 1.
	 */
	int im = 1;
	/**
	 * While false, every anmation call, including one reposted by a running loop, shows the idle
	 * frame and posts nothing further.
	 */
	boolean anmationON = false;

	// Voice input
	private VoiceListener mVoiceListener;

	// Accelometer
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;

	// Add interstitial
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature comes before setContentView, as the platform requires for window
		// features.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.activity_main);

		// Load ad
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Load inerstitial ad
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Request interstitial ad if the ad is closed
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		// Determine what baby to use
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry an int extra "Baby"; getInt yields 0 when the key is
		// absent. For Baby = 2 the frame names become baby2_cry1, baby2_dance3 and so on.
		babyType = extras.getInt("Baby");
		babyName = "baby" + babyType + "_";

		// ShakeDetector initialization
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mShakeDetector = new ShakeDetector();
		// Each shake goes through playBaby(2), so it toggles dancing on or off.
		mShakeDetector
				.setOnShakeListener(new ShakeDetector.OnShakeListener() {
					// Play dance sound when shaken
					public void onShake(int count) {
						playBaby(2);
					}
				});

		baby = findViewById(R.id.image_baby);
		// anmationON is still false here, so this only shows the idle frame.
		anmation(0);

		 SharedPreferences settings =
		 PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 // The flag is written with commit, a synchronous write, so the help image is shown
		 // automatically only on the first launch.
		 if (settings.getBoolean("first_time", true)) {
		 settings.edit().putBoolean("first_time", false).commit();
		 Show_Help();
		 }

		// //////////////////////////////////
		// BACKGROUND CHANGE FUNCTION
		// //////////////////////////////////
		bgLayout = findViewById(R.id.bg_layout);

		// The list order fixes the background indices 0 to 4 that btn_next and btn_back step
		// through.
		bgDrawables = new ArrayList<Drawable>();
		bgDrawables.add(getResources().getDrawable(R.drawable.bg_a));
		bgDrawables.add(getResources().getDrawable(R.drawable.bg_b));
		bgDrawables.add(getResources().getDrawable(R.drawable.bg_c));
		bgDrawables.add(getResources().getDrawable(R.drawable.bg_d));
		bgDrawables.add(getResources().getDrawable(R.drawable.bg_e));
		bgDrawables_ID=0;
	}

	LinearLayout bgLayout;
	private ArrayList<Drawable> bgDrawables;
	int bgDrawables_ID;


	/**
	 * Steps forward with wrap-around: from index 4 the next tap shows index 0. The bounds 4 and 0
	 * assume exactly five backgrounds.
	 */
	public void btn_next(View v){
		if(bgDrawables_ID!=4){
			bgDrawables_ID = bgDrawables_ID+1;
			bgLayout.setBackgroundDrawable(bgDrawables.get(bgDrawables_ID));
		}else{
			bgDrawables_ID=0;
			bgLayout.setBackgroundDrawable(bgDrawables.get(bgDrawables_ID));
		}
	}
	/**
	 * Steps backward, wrapping from index 0 to index 4.
	 */
	public void btn_back(View v){
		if(bgDrawables_ID!=0){
			bgDrawables_ID = bgDrawables_ID-1;
			bgLayout.setBackgroundDrawable(bgDrawables.get(bgDrawables_ID));
		}else{
			bgDrawables_ID=4;
			bgLayout.setBackgroundDrawable(bgDrawables.get(bgDrawables_ID));
		}
	}

	// Help functionality
	ImageView imagehelp;

	/**
	 * Each call posts its own hide, so calling again within 5 seconds still hides the image at the
	 * first call's deadline.
	 */
	public void Show_Help() {
		imagehelp = findViewById(R.id.imageHelp);
		imagehelp.bringToFront();
		imagehelp.setVisibility(View.VISIBLE);
		// Close Help
		// The help image is hidden again after 5 seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imagehelp.setVisibility(View.INVISIBLE);
			}
		}, 5000);
	}

	public void btn_help(View v) {
		Show_Help();
	}

	/**
	 * act 0 shows the idle frame. Acts 1, 2 and 3 each post a runnable that, 150 ms later, shows
	 * frame im, advances im and calls anmation again with the same act, so one frame appears every
	 * 150 ms. Cry cycles five frames, dance four and talk five.
	 */
	public void anmation(int act) {
		if (anmationON) {

			switch (act) {
			// Iddle
			case 0:
				tempImage = getResources().getDrawable(
						getResources().getIdentifier(babyName + "cry1",
								"drawable", getPackageName()));
				baby.setImageDrawable(tempImage);
				im = 1;
				break;
			// Cry
			case 1:
				// Once cry is cleared, this posts nothing, which ends the cry loop.
				if (cry) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							switch (im) {
							case 1:
								tempImage = getResources()
										.getDrawable(
												getResources()
														.getIdentifier(
																babyName
																		+ "cry1",
																"drawable",
																getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 2;
								break;
							case 2:
								tempImage = getResources()
										.getDrawable(
												getResources()
														.getIdentifier(
																babyName
																		+ "cry2",
																"drawable",
																getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 3;
								break;
							case 3:
								tempImage = getResources()
										.getDrawable(
												getResources()
														.getIdentifier(
																babyName
																		+ "cry3",
																"drawable",
																getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 4;
								break;
							case 4:
								tempImage = getResources()
										.getDrawable(
												getResources()
														.getIdentifier(
																babyName
																		+ "cry4",
																"drawable",
																getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 5;
								break;
							case 5:
								tempImage = getResources()
										.getDrawable(
												getResources()
														.getIdentifier(
																babyName
																		+ "cry5",
																"drawable",
																getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 1;
								break;

							}
							anmation(1);
						}

					}, 150);
				}
				break;

			case 2:
				// Dance
				if (dance) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							switch (im) {
							case 1:
								tempImage = getResources().getDrawable(
										getResources().getIdentifier(
												babyName + "dance1",
												"drawable", getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 2;
								break;
							case 2:
								tempImage = getResources().getDrawable(
										getResources().getIdentifier(
												babyName + "dance2",
												"drawable", getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 3;
								break;
							case 3:
								tempImage = getResources().getDrawable(
										getResources().getIdentifier(
												babyName + "dance3",
												"drawable", getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 4;
								break;
							case 4:
								tempImage = getResources().getDrawable(
										getResources().getIdentifier(
												babyName + "dance4",
												"drawable", getPackageName()));
								baby.setImageDrawable(tempImage);
								im = 1;
								break;

							}
							anmation(2);
						}

					}, 150);
				}
				break;

			// Talk has no flag of its own, so it loops until anmationON is cleared, or until crying
			// or dancing takes the frames over.
			case 3:
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (cry || dance) {
							return;
						}
						switch (im) {
						case 1:
							tempImage = getResources().getDrawable(
									getResources().getIdentifier(
											babyName + "talk1",
											"drawable", getPackageName()));
							baby.setImageDrawable(tempImage);
							im = 2;
							break;
						case 2:
							tempImage = getResources().getDrawable(
									getResources().getIdentifier(
											babyName + "talk2",
											"drawable", getPackageName()));
							baby.setImageDrawable(tempImage);
							im = 3;
							break;
						case 3:
							tempImage = getResources().getDrawable(
									getResources().getIdentifier(
											babyName + "talk3",
											"drawable", getPackageName()));
							baby.setImageDrawable(tempImage);
							im = 4;
							break;
						case 4:
							tempImage = getResources().getDrawable(
									getResources().getIdentifier(
											babyName + "talk4",
											"drawable", getPackageName()));
							baby.setImageDrawable(tempImage);
							im = 5;
							break;
						case 5:
							tempImage = getResources().getDrawable(
									getResources().getIdentifier(
											babyName + "talk5",
											"drawable", getPackageName()));
							baby.setImageDrawable(tempImage);
							im = 1;
							break;

						}
						anmation(3);
					}

				}, 150);
				break;

			}

		} else {
			// With anmationON false, any act lands here, including a step reposted by a loop, so
			// this is how every loop stops.
			tempImage = getResources().getDrawable(
					getResources().getIdentifier(babyName + "cry1",
							"drawable", getPackageName()));
			baby.setImageDrawable(tempImage);
			im = 1;
		}
	}

	// Resume activity
	@Override
	public void onResume() {
		super.onResume();
		// This registration is undone in onPause, so shakes are detected only while the screen is
		// in front.
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,
				SensorManager.SENSOR_DELAY_UI);
		running = true;
		paused = false;
		// running is set before execute so that doInBackground enters the listening loop.
		mVoiceListener = new VoiceListener();
		mVoiceListener.execute();

	}

	// Pause activity
	@Override
	public void onPause() {
		mSensorManager.unregisterListener(mShakeDetector);
		running = false;
		paused = true;
		// Cancelling the task ends its loop, and onCancelled releases the microphone.
		mVoiceListener.cancel(true);

		// Releasing the player and clearing both flags stops their frame loops, so the next tap or
		// shake starts from scratch.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
			cry = false;
			dance = false;
		}
		super.onPause();
	}

	// Back key click
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		running = false;
		mVoiceListener.cancel(true);

		if (player != null) {
			player.stop();
			player.release();
			player = null;
			cry = false;
			dance = false;
		}
		// The recorder is non-null only between record() starting it and its 15-second stop.
		if (recorder != null) {
			recorder.stop();
			recorder.reset(); // You can reuse the object by going back to
			// setAudioSource() step
			recorder.release(); // Now the object cannot be reused
			recorder = null;
		}

		// Back ad
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * doInBackground runs voiceRepeater off the UI thread, while onPostExecute and onCancelled run
	 * on the UI thread and release the AudioRecord.
	 */
	public class VoiceListener extends AsyncTask<Void, Void, Void> {

		private AudioRecord audioRecorder = null;
		/**
		 * Mono 16-bit PCM at 44100 Hz, so each sample is two bytes, decoded little-endian in
		 * voiceRepeater.
		 */
		private int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		private int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
		private int RECORDER_SAMPLERATE = 44100;
		private byte RECORDER_BPP = 16;

		// OnPreExecute task
		@Override
		protected void onPreExecute() {
		}

		// Main execution method, responsable of this whole class
		@Override
		protected Void doInBackground(Void... params) {
			// If running was cleared before the task started, the task returns at once and
			// onPostExecute takes the quiet branch.
			if (running) {
				voiceRepeater();
			}
			return null;
		}

		// OnPostExecute task
		@Override
		protected void onPostExecute(Void result) {
			// isLoud is set only when voiceRepeater ends a loud phase. The AudioRecord is released
			// before record() opens the microphone again through MediaRecorder. running stays
			// false until playback, a cry or dance toggle, or onResume sets it again.
			if (isLoud) {
				running = false;
				if (audioRecorder != null) {
					audioRecorder.stop();
					audioRecorder.release();
					audioRecorder = null;
				}
				record();
			} else {
				// The loop ended because running was cleared, so the microphone is released. An
				// AsyncTask can execute only once, so listening continues with a fresh instance
				// once running is set again.
				if (audioRecorder != null) {
					audioRecorder.stop();
					audioRecorder.release();
					audioRecorder = null;
				}
				if (running) {
					mVoiceListener.cancel(true);
					mVoiceListener = new VoiceListener();
					mVoiceListener.execute();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// The loop in voiceRepeater has ended, as it checks isCancelled() on each pass.
			if (audioRecorder != null) {
				audioRecorder.stop();
				audioRecorder.release();
				audioRecorder = null;
			}

		}

		// Logic, detect if voice is louder than ambient sounds
		public void voiceRepeater() {

			// getMinBufferSize gives the smallest buffer the device accepts for this format; each
			// read below asks for that many bytes.
			int bufferSizeInBytes = AudioRecord.getMinBufferSize(
					RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING);
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					RECORDER_SAMPLERATE, RECORDER_CHANNELS,
					RECORDER_AUDIO_ENCODING, bufferSizeInBytes);
			if (audioRecorder != null) {
				audioRecorder.startRecording();
			}

			// The summed level of the last three reads is compared with a
			// threshold: rising above it starts a loud phase, falling back
			// below it afterwards ends the listening

			byte[] audioBuffer = new byte[bufferSizeInBytes];
			boolean recording = false;

			// tempFloatBuffer is a three-slot ring indexed by tempIndex % 3, so temp sums the
			// latest three levels. Slots not yet written still hold 0.
			float[] tempFloatBuffer = new float[3];
			int tempIndex = 0;
			int totalReadBytes = 0;

			int i;
			// This holds 60 seconds of mono 16-bit audio at 44100 Hz: 60 * 44100 * 2 = 5,292,000
			// bytes. A longer loud phase keeps its first 60 seconds.
			byte[] totalByteBuffer = new byte[60 * RECORDER_SAMPLERATE * 2];

			while (running && !isCancelled()) {
				float totalAbsValue = 0.0f;
				short sample = 0;

				int numberOfReadBytes = audioRecorder.read(audioBuffer, 0,
						audioBuffer.length);

				// Each pair of bytes is one little-endian sample, so bytes 0x10 and 0x02 give
				// 0x0210 = 528. Each magnitude is divided by the number of samples read, in
				// integer arithmetic, before it is added, so totalAbsValue approximates the mean
				// magnitude of one read.
				for (i = 0; i < audioBuffer.length; i += 2) {
					sample = (short) (audioBuffer[i] & 0xff | audioBuffer[i + 1] << 8);
					totalAbsValue += Math.abs(sample)
							/ (numberOfReadBytes / 2);
				}

				tempFloatBuffer[tempIndex % 3] = totalAbsValue;
				float temp = 0.0f;

				for (i = 0; i < 3; ++i)
					temp += tempFloatBuffer[i];

				// Example: levels 100, 120 and 140 sum to 360, which is above 350, so the next
				// check starts a loud phase. Levels of 100, 100 and 100 sum to 300, so the loop
				// keeps listening.
				if ((temp >= 0 && temp <= 350) && !recording) {
					Log.i("BABY VoiceListener", "Listen");
					tempIndex++;
					continue;
				}

				if (temp > 350 && !recording) {
					Log.i("BABY VoiceListener", "Detect Loud Voice");
					recording = true;
				}

				// After a loud phase, the first window of three reads summing to 350 or less ends
				// the loop with isLoud set; onPostExecute then starts the file recording.
				if ((temp >= 0 && temp <= 350) && recording) {
					Log.i("TAG", "Save audio to file.");
					tempIndex++;
					isLoud = true;
					return;
				}

				Log.i("TAG", "Recording Sound.");
				// Appends the bytes just read after those already kept, stopping at the end of the
				// buffer.
				for (i = 0; i < numberOfReadBytes && totalReadBytes + i < totalByteBuffer.length; i++) {
					totalByteBuffer[totalReadBytes + i] = audioBuffer[i];
				}
				totalReadBytes += i;
				tempIndex++;
			}
		}
	}

	// Button to tigger sounds/animations
	public void btn_baby(View v) {
		playBaby(1);
	}

	// Read/write into external storage
	private void getFilename() {
		// Points file at TalkingBaby/Temp.3gpp on external storage, creating the folder if needed.
		// Any earlier recording is deleted, so each recording replaces the last.
		File myDir = new File(Environment.getExternalStorageDirectory()
				+ "/TalkingBaby");
		if (!myDir.exists()) {
			myDir.mkdir();
		}

		String fname = "Temp.3gpp";
		file = new File(myDir, fname);
		if (file.exists()) {
			file.delete();
		}

	}

	// Baby records the user's voice
	public void record() {

		// While a recording is in progress this does nothing, so a second trigger starts neither a
		// second recording nor a second timer.
		if (recorder == null) {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, output file and encoder, then
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			getFilename();
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);

			try {
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// A recorder that did not start cannot be stopped, so it is released here.
				recorder.release();
				recorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			}

			// Stop recording after 15 seconds
			// Recording stops after 15 seconds, and the result is then played back through
			// playBaby(3).
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If prepare or start failed, recorder is already null here and only the
					// playback step runs.
					if (recorder != null) {
						recorder.stop();
						recorder.reset(); // You can reuse the object by going
						// back to setAudioSource()
						// step
						recorder.release(); // Now the object cannot be reused
						recorder = null;
					}
					playBaby(3);
				}
			}, 15000);
		}
	}

	// Baby playing sounds function
	public void playBaby(int act) {

		// act 1 toggles crying, act 2 toggles dancing and act 3 plays back the recorded file. Each
		// toggle first shows the idle frame; a talk loop still pending returns once cry or dance
		// is set.
		switch (act) {
		// Cry
		case 1:
			anmationON = false;
			anmation(0);

			if (!cry) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					dance = false;
				}

				// Cancelling ends the microphone loop while the sound plays; the else branch
				// starts a new listener when crying is toggled off.
				mVoiceListener.cancel(true);

				player = MediaPlayer.create(this, R.raw.ouch);

				// Looping keeps the cry going until the next tap toggles it off.
				player.setLooping(true);

				player.start();
				cry = true;
				anmationON = true;
				anmation(1);
			} else {
				player.stop();
				player.release();
				player = null;
				cry = false;

				running = true;
				mVoiceListener = new VoiceListener();
				mVoiceListener.execute();

				anmationON = false;
				anmation(0);
			}
			break;
		// Dance
		case 2:
			anmationON = false;
			anmation(0);

			if (!dance) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					cry = false;
				}

				// Same as for crying: listening stops while the dance sound plays and restarts
				// when dancing is toggled off.
				mVoiceListener.cancel(true);

				player = MediaPlayer.create(this, R.raw.dance);

				player.setLooping(true);
				player.start();
				dance = true;
				anmationON = true;
				anmation(2);
			} else {
				player.stop();
				player.release();
				player = null;
				dance = false;

				running = true;
				mVoiceListener = new VoiceListener();
				mVoiceListener.execute();

				anmationON = false;
				anmation(0);
			}
			break;
		// Repeat
		case 3:
			anmation(0);

			// Playback is skipped while crying or dancing; listening then resumes only when that
			// sound is toggled off.
			if (!dance && !cry) {

				// The previous recording's pool has long finished playing.
				if (sp != null) {
					sp.release();
				}
				// Up to five streams. The file loads asynchronously and is played from the
				// load-complete callback.
				sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				soundId = sp.load(file.getAbsolutePath(), 1);

				sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						isLoud = false;
						loaded = true;
						// Full volume left and right, no loop, and a rate of 1.80, so the
						// recording plays 1.8 times as fast, higher in pitch and shorter.
						sp.play(soundId, 1, 1, 0, 0, 1.80f);

						anmationON = true;
						anmation(3);

						// After 2 seconds, listening resumes and the talk animation ends. Crying or
						// dancing started meanwhile keeps its frames, and restarts listening when it
						// stops; a paused screen restarts it in onResume.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (cry || dance) {
									return;
								}
								if (!paused) {
									running = true;
									mVoiceListener.cancel(true);
									mVoiceListener = new VoiceListener();
									mVoiceListener.execute();
								}

								anmationON = false;
								anmation(0);
							}

						}, 2000);

					}
				});
			}

			break;

		}
	}

	// Initiating interstitial ad
	private void requestNewInterstitial() {
		// Called once in onCreate and again after each close, so a new ad is requested each time
		// the previous one has been shown.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();

		mInterstitialAd.loadAd(adRequest);
	}

}
