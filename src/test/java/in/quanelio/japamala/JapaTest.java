/*
 * Robolectric tests drive the main counting screen as a user would, through swipes, volume keys,
 * buttons and dialogs from App's helpers, and check the bead, mala and total counters, vibration,
 * sounds and stored preferences. Settings are written to the default shared preferences before
 * start() is called again, so the new activity picks them up. Calling start() once more after
 * acting also shows whether counts were stored rather than kept only on screen. Every media player
 * reports a 700 ms length, which fixes the chant and tone timing the tests depend on.
 */
package in.quanelio.japamala;

import static in.quanelio.japamala.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JapaTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Each media source gets a 700 ms length and no preparation delay, so a player the
		// activity starts finishes within idle()'s 20 seconds and its completion runs.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(700, 0));
		// The same default preferences the app reads; edits use commit() so they are written
		// before the next start().
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Length of the last vibration the shadow recorded, in milliseconds; a bead gives 150 and a
	 * finished mala 1000.
	 */
	private long vibration() {
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Vibrator.class)).getMilliseconds();
	}

	/**
	 * The bead, mala and total counters joined by spaces, e.g. "1 0 1" after one bead.
	 */
	private String counts(Act_Japa japa) {
		return text(japa, R.id.tvBeadCount) + " " + text(japa, R.id.tvMalaCount) + " "
				+ text(japa, R.id.tvTotalCount);
	}

	@Test
	public void swipesCountBeadsAndCompleteAMala() throws Exception {
		// A three-bead mala: up, down and up each count forward by default, so the third bead
		// turns 2 0 2 into 0 1 3.
		prefs.edit().putString("Beads_In_Mala", "3").commit();
		Act_Japa japa = start();
		swipe(japa, true);
		assertEquals("1 0 1", counts(japa));
		assertEquals(150, vibration());
		swipe(japa, false);
		swipe(japa, true);
		assertEquals("0 1 3", counts(japa));
		assertEquals(1000, vibration());
		assertTrue("notify plays", Act_Japa.mPlayer.isPlaying());
		// A new activity shows the same counts, so they were stored on the swipe without pausing.
		assertEquals("0 1 3", counts(start()));
	}

	@Test
	public void swipeRules() throws Exception {
		Act_Japa japa = start();
		swipe(japa, true);
		// This gesture comes right after a swipe, before the bead's time has run out, so it is
		// dropped.
		gesture(japa, 350, 250);
		assertEquals("a swipe within the bead time is ignored", "1 0 1", counts(japa));
		// A 10-pixel move is too short to be a swipe; swipe() then waits and counts the next one.
		gesture(japa, 350, 340);
		swipe(japa, true);
		assertEquals("a short move is no swipe, then the next counts", "2 0 2", counts(japa));

		// With increment_both off a downward swipe counts backward, and the stored 2 0 2 goes to 1
		// 0 1, 0 0 0, then stays at 0 0 0.
		prefs.edit().putBoolean("increment_both", false).putBoolean("play_mala_tone", false).commit();
		japa = start();
		swipe(japa, false);
		swipe(japa, false);
		swipe(japa, false);
		assertEquals("backward takes one off, down to 0", "0 0 0", counts(japa));

		// With scroll_both off, downward swipes are ignored, so in a two-bead mala the second
		// upward swipe completes it: 1 0 1, then 0 1 2.
		prefs.edit().putBoolean("scroll_both", false).putString("Beads_In_Mala", "2").commit();
		japa = start();
		swipe(japa, true);
		swipe(japa, false);
		assertEquals("backward does nothing", "1 0 1", counts(japa));
		// Kept to show that completing a mala with play_mala_tone off creates no new player.
		android.media.MediaPlayer before = Act_Japa.mPlayer;
		swipe(japa, true);
		assertEquals("0 1 2", counts(japa));
		assertSame("no mala tone", before, Act_Japa.mPlayer);
	}

	@Test
	public void volumeKeysMoveBeadsOnlyWhenSet() throws Exception {
		Act_Japa japa = start();
		// Without Use_Volume_Button the key is not consumed and nothing counts.
		assertFalse(japa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals("0 0 0", counts(japa));
		prefs.edit().putBoolean("Use_Volume_Button", true).commit();
		japa = start();
		// Once set, both keys are consumed and both count forward; idle() lets the first bead's
		// time pass so the second is not dropped.
		assertTrue(japa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		idle();
		assertTrue(japa.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals("2 0 2", counts(japa));
	}

	@Test
	public void chantSoundPlaysPerBeadAndToggles() throws Exception {
		Act_Japa japa = start();
		// With no chant chosen, the sound button only shows a toast naming the setting.
		japa.findViewById(R.id.iBtnSound).performClick();
		assertEquals("Select a Chant Mantra from \n\nSettings > Sounds & Notification > Chant Mantra",
				ShadowToast.getTextOfLatestToast());

		// With a chant set, a swipe plays it, showing the playing icon and disabling the button
		// until the 700 ms playback completes during idle().
		prefs.edit().putString("Sound_On_Chant", "om").commit();
		japa = start();
		assertEquals(R.drawable.ic_sound, icon(japa, R.id.iBtnSound));
		swipe(japa, true);
		assertEquals(R.drawable.ic_playing, icon(japa, R.id.iBtnSound));
		assertFalse(japa.findViewById(R.id.iBtnSound).isEnabled());
		assertTrue(Act_Japa.mPlayer.isPlaying());
		idle();
		assertEquals(R.drawable.ic_sound, icon(japa, R.id.iBtnSound));
		// A click then mutes the chant, and later swipes leave the mute icon in place.
		japa.findViewById(R.id.iBtnSound).performClick();
		assertEquals(R.drawable.ic_mute, icon(japa, R.id.iBtnSound));
		swipe(japa, true);
		assertEquals("muted: no chant", R.drawable.ic_mute, icon(japa, R.id.iBtnSound));
	}

	@Test
	public void backgroundMusicLoopsAndStops() throws Exception {
		Act_Japa japa = start();
		japa.findViewById(R.id.iBtnBgm).performClick();
		assertEquals("Select a Background Music from \n\nSettings > Sounds & Notification > BackGround Music",
				ShadowToast.getTextOfLatestToast());

		// With a track set, the button starts a looping player and a second click stops it, each
		// time changing the icon.
		prefs.edit().putString("Sound_On_BG", "t_c").commit();
		japa = start();
		japa.findViewById(R.id.iBtnBgm).performClick();
		assertTrue(Act_Japa.mPlayerBG.isPlaying());
		assertTrue(Act_Japa.mPlayerBG.isLooping());
		assertEquals(R.drawable.ic_bg_music, icon(japa, R.id.iBtnBgm));
		japa.findViewById(R.id.iBtnBgm).performClick();
		assertFalse(Act_Japa.mPlayerBG.isPlaying());
		assertEquals(R.drawable.ic_bgm_stop, icon(japa, R.id.iBtnBgm));

		// With a chant that sets the bead speed, pausing the activity must stop the background
		// music.
		prefs.edit().putString("Sound_On_Chant", "om").putBoolean("anim_Speed_as_chant", true).commit();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of each player created while the next activity is set up.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The controller is kept so this activity can be paused after the music starts.
		ActivityController<Act_Japa> paused = launch().setup();
		// As on a phone, a call on a released player throws.
		for (ShadowMediaPlayer player : players)
			player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		paused.get().findViewById(R.id.iBtnBgm).performClick();
		paused.pause();
		assertFalse("pausing stops it when the chant sets the speed", Act_Japa.mPlayerBG.isPlaying());
	}

	/**
	 * Opens the save dialog, types the name into its edit field with view id 1013 and confirms.
	 */
	private void saveAs(Act_Japa japa, String name) {
		japa.findViewById(R.id.iBtnSave).performClick();
		android.app.AlertDialog save = dialog();
		((EditText) save.findViewById(1013)).setText(name);
		press(save, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void saveKeepsTheCountUnderANameAndStartsNewAgain() throws Exception {
		Act_Japa japa = start();
		swipe(japa, true);
		swipe(japa, true);
		saveAs(japa, "Om");
		assertEquals("Prayer : Om", text(japa, R.id.tvPrayerName));
		assertEquals("2 0 2", counts(japa));
		// The name is added to JapaList and the unprefixed total_count goes back to 0, while the
		// screen keeps the saved prayer's counts.
		assertEquals("~DLM~Om", prefs.getString("JapaList", ""));
		assertEquals(0, prefs.getInt("total_count", -1));
		assertEquals("2 0 2", counts(start()));
	}

	@Test
	public void badNamesAreNotSaved() throws Exception {
		Act_Japa japa = start();
		// A blank name and a 17-letter name each raise their own alert and a "Not Saved!" toast.
		String[][] cases = { { " ", "Name cannot be empty!" },
				{ "Seventeen letters", "Name length should be less than 16 characters!" } };
		for (String[] c : cases) {
			saveAs(japa, c[0]);
			assertTrue(c[1], shown(c[1]));
			assertEquals("Not Saved!", ShadowToast.getTextOfLatestToast());
		}
		// Neither rejected name wrote the list or a selected prayer.
		assertFalse(prefs.contains("JapaList"));
		assertFalse(prefs.contains("selected_prayer"));
	}

	@Test
	public void clearCounterAsksFirst() throws Exception {
		Act_Japa japa = start();
		swipe(japa, true);
		japa.findViewById(R.id.iBtnReset).performClick();
		// The negative button keeps the counts; the positive one clears them, and the restart
		// shows the cleared counts were stored.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1 0 1", counts(japa));
		japa.findViewById(R.id.iBtnReset).performClick();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 0 0", counts(japa));
		assertEquals("0 0 0", counts(start()));
	}

	@Test
	public void oldVersionIsOfferedForUninstall() throws Exception {
		// An installed package under the older package name makes start() offer to uninstall it;
		// the activity stays open until the positive answer starts an ACTION_DELETE intent for
		// that package and finishes.
		PackageInfo old = new PackageInfo();
		old.packageName = "in.dyuthielectra.android.japamala";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		Act_Japa japa = start();
		assertFalse("the offer stays until it is answered", japa.isFinishing());
		assertTrue(dialog().isShowing());
		assertEquals("Old version installed...", shadowOf(dialog()).getTitle().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent uninstall = shadowOf(japa).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:in.dyuthielectra.android.japamala", uninstall.getDataString());
		assertTrue(japa.isFinishing());
	}
}
