/*
 * Runs a bead-counting screen. Vertical swipes, or the volume keys when enabled, flip a two-image
 * ViewFlipper by one bead and change the bead, mala and total counters. The counters are stored in
 * default shared preferences under keys prefixed by the selected prayer name. Settings are
 * reloaded on create and on every resume. While a bead animation or chant sound is running, the
 * static isForcedSleep flag blocks touch input until a delayed Handler task clears it. Two static
 * MediaPlayers play the per-bead chant and a looping background track, and each is released and
 * recreated for every play.
 */
package in.quanelio.japamala;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

public class Act_Japa extends Activity {

	private ViewFlipper vf;
	private ImageButton iBtnSoundPlay;
	private ImageButton iBtnBGSound;
	/**
	 * Static, so both players outlive a single activity instance; each play replaces the reference
	 * with a fresh MediaPlayer.create result.
	 */
	public static MediaPlayer mPlayer = new MediaPlayer();
	public static MediaPlayer mPlayerBG = new MediaPlayer();

	private Handler mHandler = new Handler();

	/**
	 * Y position of the last ACTION_DOWN, compared on ACTION_UP to pick the swipe direction.
	 */
	private float lastY;

	/**
	 * Set during a bead move, a chant sound or a pause; only onTouchEvent checks it, the
	 * volume-key path in onKeyDown does not.
	 */
	static boolean isForcedSleep = false;
	/**
	 * count is the bead position within the current mala, mala_count the finished malas and
	 * total_count every counted bead; all three are reloaded per prayer by fnUpdateMalaCount.
	 */
	static int count = 0;
	static int mala_count = 0;
	static int total_count = 0;
	// remember to update at OnResume();

	static int beads_in_mala = 108;

	/**
	 * When true, an upward swipe is the forward move; when false, a downward one is.
	 */
	static boolean japa_direction = true; // Default value
	/**
	 * Lets the opposite swipe also move a bead, which incrementCount treats as a backward move.
	 */
	static boolean scroll_both = true;
	static boolean isMuted = false;
	static boolean bgMuted = true;
	static boolean useVolKeys = false;
	/**
	 * Also the duration given to each translate animation, and the delay before touch is
	 * re-enabled when no chant plays.
	 */
	static long animSpeed = 1500; // 1500 mils = 1.5 sec
	static String chant_name = "";

	private boolean isToneEnabled = true;
	private boolean isVibrateEnabled = true;
	/**
	 * When true, backward moves count up too instead of down.
	 */
	private boolean isIncrementBoth = true;
	private String chant_music = "None";
	private String bg_music = "None";

	private final String PLAIN_RUDRAKSHA = "ic_rudraksha_plain";
	private final String SINGLE_RUDRAKSHA = "ic_rudraksha_single";

	/**
	 * Fraction of each bead image's own height that it travels per move; setRudrakshaImage sets it
	 * to 1 for the single-bead image and 0.25 otherwise.
	 */
	private float ANIM_PERCENT = 0.25f;
	/**
	 * Id used both for onCreateDialog and for the name EditText in the save dialog.
	 */
	private final int SAVE_CHANT_ID = 1013;

	TranslateAnimation animOutToBottom, animInFromTop, animInFromBottom,
			animOutToTop;
	AudioManager audioMgr = null;
	SharedPreferences sharedPrefs = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_japa_h);

		/*
		 * To redirect people with old japamala lite installation
		 */
		isMuted = false;
		// With the line above, each new instance starts with the chant sound unmuted and
		// background music off, whatever the static flags held before.
		bgMuted = true;
		audioMgr = (AudioManager) this.getSystemService(AUDIO_SERVICE);

		// When the older package is found, no views are set up, and this activity closes once its
		// uninstall offer is dismissed.
		if (!AppInstalled()) {
			vf = (ViewFlipper) findViewById(R.id.vfRudraksha);
			iBtnSoundPlay = (ImageButton) findViewById(R.id.iBtnSound);
			iBtnBGSound = (ImageButton) findViewById(R.id.iBtnBgm);

			sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			// The animations must exist before MoveBead, which sets their durations and hands them
			// to the flipper.
			TranslateAnim_Init();
			// Preferences are loaded before the text views are filled, so the counts shown belong
			// to the selected prayer.
			update_from_sharedPrefs();
			update_textviews();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// sharedPrefs stays null when the older package was found in onCreate, so nothing is
		// resumed in that case.
		if (sharedPrefs == null)
			return;
		// Clears the block set by onPause so swipes work again.
		isForcedSleep = false;
		// May rebuild the animations if the bead type was changed in settings.
		setRudrakshaImage();
		update_from_sharedPrefs();
		update_textviews();

		try {
			// onPause stopped the background player, so it is recreated here when background music
			// is on.
			if (mPlayerBG != null && !bgMuted)
				PlayBGMusic();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Blocks touch handling while the screen is not in front.
		isForcedSleep = true;
		try {
			if (mPlayer != null && mPlayer.isPlaying())
				mPlayer.stop();
			if (mPlayerBG != null && mPlayerBG.isPlaying())
				mPlayerBG.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle volume Button clicks
		if (useVolKeys) {
			try {
				// Volume-down acts as a downward swipe and volume-up as an upward one; returning
				// true consumes the key, so the stream volume is not changed.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					MoveBead(true);
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					MoveBead(false);
					return true;
				}

			} catch (Exception e) {

			}
		}
		// Other keys, or all keys when volume control is off, get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			ReleaseMplayer();
			ReleaseMplayerBG();
			// ReleaseMplayerBG does not clear the reference, so it is cleared here.
			mPlayerBG = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		if (!isForcedSleep) {
			switch (touchevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = touchevent.getY();
				break;

			case MotionEvent.ACTION_UP:
				float currentY = touchevent.getY();

				// A move needs more than 20 pixels of vertical travel; for example down at y=300
				// and up at y=350 gives 300 < 330, a downward move.
				if (lastY < currentY - 20)
					MoveBead(true);
				else if (lastY > currentY + 20)
					MoveBead(false);
				break;
			}
		}
		return false;

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only SAVE_CHANT_ID yields a dialog, and any other id gives null; as a managed dialog, it
		// is built on the first showDialog call and reused afterwards.
		Dialog dialog = null;

		switch (id) {
		case SAVE_CHANT_ID:
			dialog = showSaveChantDialog();
			break;
		}
		return dialog;
	}

	public void LaunchSettings(View v) {
		startActivity(new Intent(getApplicationContext(), Act_Preferences.class));
	}

	public void BGMusic(View v) {
		// With a track selected, this toggles background music and PlayBGMusic starts or stops it
		// to match the new flag; with none, it only shows where to pick one.
		if (!bg_music.equals("None")) {
			bgMuted = !bgMuted;
			iBtnBGSound.setImageResource(bgMuted ? R.drawable.ic_bgm_stop
					: R.drawable.ic_bg_music);
			PlayBGMusic();
		} else {
			iBtnBGSound.setImageResource(R.drawable.ic_bgm_stop);
			Toast.makeText(
					getApplicationContext(),
					"Select a Background Music from \n\nSettings > Sounds & Notification > BackGround Music",
					Toast.LENGTH_LONG).show();
		}
	}

	public void Toggle_Sound(View v) {
		if (!chant_music.equals("None")) {
			isMuted = !isMuted;
			// The speed depends on the mute state, because muted moves use a fixed 1500 ms, so it
			// is recomputed after toggling.
			GetAnimSpeed();
			iBtnSoundPlay.setImageResource(isMuted ? R.drawable.ic_mute
					: R.drawable.ic_sound);
		} else {
			iBtnSoundPlay.setImageResource(R.drawable.ic_mute);
			Toast.makeText(
					getApplicationContext(),
					"Select a Chant Mantra from \n\nSettings > Sounds & Notification > Chant Mantra",
					Toast.LENGTH_LONG).show();
		}
	}

	public void saveChant(View v) {
		showDialog(SAVE_CHANT_ID);
	}

	public void clearCounter(View v) {
		// The counters are cleared only by Ok; Cancel just closes the dialog.
		showMsgDialog("Clear Counter",
				"Are you sure to clear counters?",
				"Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						fnClearCounter();
						dialog.dismiss();
					}
				},
				"Cancel",
				null);
	}

	/**
	 * For example, with japa_direction true and scroll_both false, an upward swipe (false) slides
	 * the beads up and counts forward, while a downward swipe does nothing.
	 */
	private void MoveBead(boolean isDownDirection) {

		if (isDownDirection) {
			if (!japa_direction || (japa_direction && scroll_both)) {
				// Both animations of this pair move the images downward by ANIM_PERCENT, one from
				// above into place and one from place to below.
				animOutToBottom.setDuration(animSpeed);
				animInFromTop.setDuration(animSpeed);
				vf.setInAnimation(animOutToBottom);
				vf.setOutAnimation(animInFromTop);

				incrementCount(!japa_direction);
			}
		} else {
			if (japa_direction || (!japa_direction && scroll_both)) {
				// Both animations of this pair move the images upward, the mirror of the downward
				// pair.
				animInFromBottom.setDuration(animSpeed);
				animOutToTop.setDuration(animSpeed);
				vf.setInAnimation(animInFromBottom);
				vf.setOutAnimation(animOutToTop);

				incrementCount(japa_direction);
			}
		}
	}

	private void incrementCount(boolean isForward) {
		// A backward move subtracts one only while count is above zero, so it never steps back
		// into the previous mala; at zero nothing flips.
		if (isForward || isIncrementBoth) {
			count++;
			total_count++;
			flipViewFlipper();
		} else {
			if (count > 0) {
				count--;
				total_count--;
				flipViewFlipper();
			}
		}
		// The counts are written in every case, even when nothing changed.
		save_counts();
	}

	private void setRudrakshaImage() {

		// bead_type holds a drawable resource name, which is resolved by name for both flipper
		// images.
		String beadType = sharedPrefs.getString("bead_type", PLAIN_RUDRAKSHA);
		((ImageView) findViewById(R.id.imgRudraksha0))
				.setImageResource(getResources().getIdentifier(beadType,
						"drawable", getPackageName()));
		((ImageView) findViewById(R.id.imgRudraksha1))
				.setImageResource(getResources().getIdentifier(beadType,
						"drawable", getPackageName()));

		float tempPercent = ANIM_PERCENT;
		ANIM_PERCENT = beadType.equals(SINGLE_RUDRAKSHA) ? 1f : 0.25f;

		// TranslateAnimation bounds are fixed when built, so the animations are rebuilt only when
		// the travel fraction changes.
		if (tempPercent != ANIM_PERCENT)
			TranslateAnim_Init();
	}

	private void flipViewFlipper() {

		// Blocks further swipes until this move's sound or its timer finishes.
		isForcedSleep = true;

		// Play sound only if it is enabled
		if (!chant_music.equalsIgnoreCase("None") && !isMuted)
			PlayMusic(chant_music, false);
		else
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isForcedSleep = false;
				}
			}, animSpeed);

		// With 108 beads, the 108th step brings count to 108, which resets it to 0 and adds a
		// mala; total_count keeps rising.
		if (count >= beads_in_mala) {
			count = 0;
			mala_count++;
			// Play default notification
			if (isToneEnabled)
				PlayMusic("notify", false);
		}
		// Alternates between the two children, so each move shows the other bead image.
		if (vf.getDisplayedChild() == 1)
			vf.showPrevious();
		else
			vf.showNext();
		if (isVibrateEnabled) {
			Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates 1000 ms whenever count ends at 0, after a wrap or after stepping back to
			// zero, and 150 ms otherwise.
			vb.vibrate(count == 0 ? 1000 : 150);
		}

		update_textviews();

	}

	private void PlayMusic(String ResName, boolean isURI) {
		try {
			// ResName is a raw resource name, and the same method plays the chant and the mala
			// notification.
			if (!isMuted) {
				// create and play the sound
				ReleaseMplayer();

				iBtnSoundPlay.setImageResource(R.drawable.ic_playing);
				// The sound button stays disabled until the clip ends.
				iBtnSoundPlay.setEnabled(false);
				isForcedSleep = true;
				mPlayer = MediaPlayer.create(Act_Japa.this, getResources()
						.getIdentifier(ResName, "raw", getPackageName()));
				// Volume follows the ring stream; for example, ring at 5 of 7 gives about 0.71 on
				// both channels.
				float currentVolume = (float) audioMgr.getStreamVolume(AudioManager.STREAM_RING)
						/ audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
				mPlayer.setVolume(currentVolume, currentVolume);
				mPlayer.setLooping(false);
				mPlayer.start();
				// Touch and the sound button come back 100 ms after the clip's duration.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isForcedSleep = false;
						iBtnSoundPlay.setImageResource(R.drawable.ic_sound);
						iBtnSoundPlay.setEnabled(true);
					}
				}, mPlayer.getDuration() + 100);
			} else {
				iBtnSoundPlay.setImageResource(R.drawable.ic_mute);
				iBtnSoundPlay.setEnabled(true);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void PlayBGMusic() {
		if (!bgMuted) {
			if (!bg_music.equals("None")) {
				ReleaseMplayerBG();

				mPlayerBG = MediaPlayer.create(
						getApplicationContext(),
						getResources().getIdentifier(bg_music, "raw",
								getPackageName()));
				mPlayerBG.setLooping(true);
				float currentVolume = (float) audioMgr.getStreamVolume(AudioManager.STREAM_RING)
						/ audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
				// These tracks are played at a third of the ring-based volume; for example, 6 of 7
				// gives about 0.86, which becomes about 0.29.
				if (bg_music.equals("t_a") || bg_music.equals("t_d")
						|| bg_music.equals("t_d"))
					currentVolume /= 3;
				mPlayerBG.setVolume(currentVolume, currentVolume);
				mPlayerBG.start();
			}
		} else {
			// When turned off, the player is stopped and released but the reference is kept.
			try {
				if (mPlayerBG.isPlaying())
					mPlayerBG.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			ReleaseMplayerBG();
		}

	}

	/**
	 * The reference is left set, so mPlayerBG may hold a released player afterwards.
	 */
	private void ReleaseMplayerBG() {
		try {
			if (mPlayerBG != null)
				mPlayerBG.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ReleaseMplayer() {
		try {
			if (mPlayer != null)
				mPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulled after release, so that onPause's null check skips a released player.
		mPlayer = null;

	}

	private void update_from_sharedPrefs() {

		try {
			// Loads the counts first, since they depend only on the selected prayer.
			fnUpdateMalaCount();

			chant_music = sharedPrefs.getString(
					getResources().getString(R.string.Sound_On_Chant), "None");
			bg_music = sharedPrefs.getString(
					getResources().getString(R.string.Sound_On_BG), "None");
			iBtnSoundPlay.setImageResource((chant_music.equals("None") || isMuted) ? R.drawable.ic_mute : R.drawable.ic_sound);
			iBtnBGSound.setImageResource((bg_music.equals("None") || bgMuted) ? R.drawable.ic_bgm_stop : R.drawable.ic_bg_music);
			useVolKeys = sharedPrefs.getBoolean(
					getResources().getString(R.string.Use_Volume_Button), false);

			GetAnimSpeed();

			try {
				// The bead count is stored as a string; a value that is not a number falls back to
				// 108 and is written back.
				beads_in_mala = Integer.parseInt(sharedPrefs.getString(
						getResources().getString(R.string.Beads_In_Mala), "108"));
			} catch (NumberFormatException e) {
				beads_in_mala = 108;
				sharedPrefs.edit()
						.putString(getResources().getString(R.string.Beads_In_Mala), "108").commit();
			}

			japa_direction = sharedPrefs.getBoolean("japa_direction", true);
			scroll_both = sharedPrefs.getBoolean("scroll_both", true);
			isToneEnabled = sharedPrefs.getBoolean("play_mala_tone", true);
			isVibrateEnabled = sharedPrefs.getBoolean("vibrate", true);
			isIncrementBoth = sharedPrefs.getBoolean("increment_both", true);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void GetAnimSpeed() {
		if (!isMuted) {
			// With auto speed on and a chant selected, a bead move lasts exactly as long as the
			// chant clip, measured with a temporary player that is released at once.
			if (!chant_music.equalsIgnoreCase("None")
					&& sharedPrefs.getBoolean(
							getResources().getString(
									R.string.Auto_Anim_Speed), false)) {
				// Getting the duration of the chant_music.
				ReleaseMplayer();
				mPlayer = MediaPlayer.create(Act_Japa.this, getResources()
						.getIdentifier(chant_music, "raw", getPackageName()));
				animSpeed = mPlayer.getDuration();
				ReleaseMplayer();
			} else {
				// Otherwise uses the stored Anim_Speed, 1500 ms when none is set.
				animSpeed = sharedPrefs.getLong("Anim_Speed", 1500);
			}
		} else {
			animSpeed = 1500;	//	For animation
		}
	}

	private void fnUpdateMalaCount() {
		chant_name = sharedPrefs.getString("selected_prayer", "");
		// The "New..." placeholder maps to an empty prefix, so an unnamed session uses plain keys;
		// a prayer named Om reads "Omtotal_count".
		chant_name = chant_name.equals("New...") ? "" : chant_name;

		total_count = sharedPrefs.getInt(chant_name + "total_count", 0);
		mala_count = sharedPrefs.getInt(chant_name + "mala_count", 0);
		count = sharedPrefs.getInt(chant_name + "bead_count", 0);
	}

	/**
	 * Zeros are shown and written under whichever prefix chant_name holds at the moment.
	 */
	private void fnClearCounter() {
		count = 0;
		mala_count = 0;
		total_count = 0;

		update_textviews();
		save_counts();

	}

	/**
	 * Key prefixes must match fnUpdateMalaCount; each value is committed separately.
	 */
	private void save_counts() {
		sharedPrefs.edit().putInt(chant_name + "total_count", total_count)
				.commit();
		sharedPrefs.edit().putInt(chant_name + "mala_count", mala_count)
				.commit();
		sharedPrefs.edit().putInt(chant_name + "bead_count", count).commit();
	}

	/**
	 * A blank prayer name is shown as "New...".
	 */
	private void update_textviews() {
		((TextView) findViewById(R.id.tvBeadCount)).setText(String
				.valueOf(count));
		((TextView) findViewById(R.id.tvMalaCount)).setText(String
				.valueOf(mala_count));
		((TextView) findViewById(R.id.tvTotalCount)).setText(String
				.valueOf(total_count));
		((TextView) findViewById(R.id.tvBeadsInMala))
				.setText(Html
						.fromHtml("Mala has <font color = '#FFE9AD'>"
								+ String.valueOf(beads_in_mala)
								+ "</font> beads"));
		((TextView) findViewById(R.id.tvPrayerName))
				.setText(Html
						.fromHtml("Prayer : <font color = '#FFE9AD'>"
								+ (chant_name.trim().equals("") ? "New..."
										: chant_name) + "</font>"));

	}

	/**
	 * Returns true when the older package is present; then its removal is offered, and closing the
	 * dialog either way finishes this activity.
	 */
	private boolean AppInstalled() {
		// Check whether the old version of this app is installed...
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo("in.dyuthielectra.android.japamala",
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		if (app_installed)
			showMsgDialog("Old version installed...",
					"An old version of this app is installed in this device.\n\nThat version is deprecated and not developed anymore.\n\nPlease uninstall 'Japamala Lite (in.dyuthielectra.android.japamala)' to continue.",
					"Uninstall",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Uri packageURI = Uri
									.parse("package:in.dyuthielectra.android.japamala");
							Intent uninstallIntent = new Intent(
									Intent.ACTION_DELETE, packageURI);
							startActivity(uninstallIntent);
							dialog.dismiss();
						}
					}, "Cancel", null).setOnDismissListener(
					new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});

		return app_installed;
	}

	private Dialog showSaveChantDialog() {
		AlertDialog.Builder alertDialogBuilder = GetAlertDialogBuilder("Save Chant",
				"Enter a name for the current prayer...", R.drawable.ic_launcher, true);
		final EditText input = new EditText(this);
		input.setId(SAVE_CHANT_ID);
		alertDialogBuilder.setView(input)
				.setPositiveButton("Save",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String name = input.getText().toString();
								String msg = "";
								// A blank name or one longer than 16 characters is rejected; msg
								// stays empty on success, so the length check tells the two cases
								// apart.
								if (name.trim().equals("")) {
									msg = "Name cannot be empty!";
								} else if (name.length() > 16) {
									msg = "Name length should be less than 16 characters!";
								}
								if (msg.trim().length() > 5) {
									showMsgDialog("Error!", msg, "Ok", null,
											"", null);
									Toast.makeText(getApplicationContext(),
											"Not Saved!", Toast.LENGTH_SHORT)
											.show();
									// After an error, the same dialog is shown again for another
									// try.
									showDialog(SAVE_CHANT_ID);
								} else {
									// The name is appended to JapaList after a ~DLM~ separator,
									// and a name already in the list is appended again.
									String japaList = sharedPrefs.getString(
											"JapaList", "");

									sharedPrefs
											.edit()
											.putString("selected_prayer", name)
											.commit();
									sharedPrefs
											.edit()
											.putString("JapaList",
													japaList + "~DLM~" + name)
											.commit();

									// The current counts are copied under the new name, the plain
									// unnamed keys are then zeroed, and the new name's counts are
									// reloaded; saving with count 5 as Om writes 5 to
									// "Ombead_count" and 0 to "bead_count".
									chant_name = name;
									save_counts();
									chant_name = "";
									fnClearCounter();
									chant_name = name;

									fnUpdateMalaCount();
									update_textviews();
									Toast.makeText(getApplicationContext(),
											"Saved with name '" + chant_name + "!",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		return alertDialogBuilder.create();

	}

	private AlertDialog showMsgDialog(String Title, String Msg, String positiveText,
			DialogInterface.OnClickListener positiveListner,
			String negativeText,
			DialogInterface.OnClickListener negativeListner) {

		try {
			AlertDialog.Builder alertDialogBuilder = GetAlertDialogBuilder(Title, Msg, R.drawable.ic_launcher, true);
			// A null positive listener gets a button that only dismisses the dialog.
			if (positiveListner == null) {
				alertDialogBuilder.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			} else {
				alertDialogBuilder.setPositiveButton(positiveText,
						positiveListner);
			}
			if (negativeListner == null) {
				// A null negative listener with blank text gives no negative button and makes the
				// dialog non-cancelable; the method returns null if building or showing fails.
				if (negativeText.trim().equals(""))
					alertDialogBuilder.setCancelable(false);
				else {
					alertDialogBuilder.setNegativeButton(negativeText,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
				}
			} else {

				alertDialogBuilder.setNegativeButton(negativeText,
						negativeListner);
			}
			return alertDialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private AlertDialog.Builder GetAlertDialogBuilder(String Title, String Msg,
			int IconId, boolean SetCancalable) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(Title).setIcon(IconId).setMessage(Msg)
				.setCancelable(SetCancalable);
		return alertDialogBuilder;
	}

	private void TranslateAnim_Init() {
		// All four animations move only vertically, relative to the image's own height; with 0.25,
		// a 400 px image travels 100 px.
		animOutToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				ANIM_PERCENT);
		animInFromTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -ANIM_PERCENT,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animInFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, ANIM_PERCENT,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animOutToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-ANIM_PERCENT);

	}
}
