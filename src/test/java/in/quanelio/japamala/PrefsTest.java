/*
 * Robolectric tests open the settings screen from the main screen's button, act on each preference
 * through App's helpers, and check summaries, stored values and alerts for bad input. settings()
 * pauses the main activity, and japa.resume() later stands for returning to it, so the tests can
 * check that a setting changes the counters, icons, bead animation or sounds there. Saved prayers
 * are put straight into the preferences, and the tests then check choosing and deleting them from
 * the settings screen.
 */
package in.quanelio.japamala;

import static in.quanelio.japamala.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private SharedPreferences prefs;
	private ActivityController<Act_Japa> japa;

	@Before
	public void setUp() throws Exception {
		// Each media source gets a 700 ms length, which the chant-speed check in beadSpeed expects
		// as the animation time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(700, 0));
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// A fresh main activity for each test, already created, started and resumed.
		japa = launch().setup();
	}

	/**
	 * String.valueOf turns a null summary into "null" rather than throwing.
	 */
	private String summary(Act_Preferences settings, String key) {
		return String.valueOf(settings.findPreference(key).getSummary());
	}

	/** Picks an entry in a list preference's dialog. */
	private void choose(Act_Preferences settings, String key, int index) {
		// Opens the list preference's dialog; index counts rows from the top of that dialog's
		// list, and idle() lets the choice be applied.
		click(settings.getListView(), key);
		dialog().getListView().performItemClick(null, index, index);
		idle();
	}

	@Test
	public void settingsButtonOpensSettingsWithSummaries() {
		// The defaults: no saved prayers, so the delete screen is disabled.
		Act_Preferences settings = settings(japa);
		assertEquals("108 Beads (Premium Feature)", summary(settings, "Beads_In_Mala"));
		assertEquals("One bead movement in 2.0 seconds", summary(settings, "count_speed"));
		assertEquals("Plain Beads", summary(settings, "bead_type"));
		assertEquals("None", summary(settings, "Sound_On_Chant"));
		assertEquals("None", summary(settings, "Sound_On_BG"));
		assertEquals("New...", summary(settings, "selected_prayer"));
		assertFalse(settings.findPreference("delete_saved_prayers").isEnabled());
		assertTrue(settings.findPreference("increment_both").isEnabled());
	}

	/**
	 * Opens the bead-number dialog, types into its edit field with view id 1000 and confirms.
	 */
	private void enterBeads(Act_Preferences settings, String beads) {
		click(settings.getListView(), "Beads_In_Mala");
		AlertDialog number = dialog();
		((EditText) number.findViewById(1000)).setText(beads);
		press(number, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void beadsInAMala() {
		Act_Preferences settings = settings(japa);
		// 21 beads is taken: the summary shows it, and the main screen does after resuming.
		enterBeads(settings, "21");
		assertEquals("21 Beads (Premium Feature)", summary(settings, "Beads_In_Mala"));
		japa.resume();
		assertEquals("Mala has 21 beads", text(japa.get(), R.id.tvBeadsInMala));

		// One bead and an empty entry are refused, each with its own alert.
		enterBeads(settings, "1");
		assertTrue(shown("Sorry, The mala should contain atleast 2 beads."));
		assertEquals("108", prefs.getString("Beads_In_Mala", ""));
		enterBeads(settings, "");
		assertTrue(shown("Please enter a valid number!"));
		assertEquals("108", prefs.getString("Beads_In_Mala", ""));
	}

	@Test
	public void beadSpeed() {
		Act_Preferences settings = settings(japa);
		click(settings.getListView(), "count_speed");
		AlertDialog speed = dialog();
		((SeekBar) speed.findViewById(R.id.mSeekBar)).setProgress(1249);
		assertEquals(2200, prefs.getLong("Anim_Speed", 0));
		assertEquals("Bead moving speed : 2.2 Sec.", text(speed.findViewById(R.id.tvSpeedValue)));
		japa.resume();
		swipe(japa.get(), true);
		ViewFlipper beads = japa.get().findViewById(R.id.vfRudraksha);
		// After a swipe the bead flipper animates for the stored 2200 ms.
		assertEquals(2200, beads.getInAnimation().getDuration());

		// Once a chant is set and the same-duration box is ticked, the bar is disabled and the
		// bead animation takes the chant's 700 ms length after the main screen pauses and resumes.
		prefs.edit().putString("Sound_On_Chant", "om").commit();
		((CheckBox) speed.findViewById(R.id.chkSameChantDuration)).performClick();
		assertFalse(speed.findViewById(R.id.mSeekBar).isEnabled());
		assertEquals("Bead movement according to chant mantra speed", summary(settings, "count_speed"));
		japa.pause().resume();
		swipe(japa.get(), true);
		assertEquals(700, beads.getInAnimation().getDuration());
	}

	@Test
	public void chooseASavedPrayer() {
		// A saved prayer's counts sit under keys that start with its name; index 1 picks Om in the
		// list dialog.
		prefs.edit().putString("JapaList", "~DLM~Om").putInt("Omtotal_count", 250)
				.putInt("Ommala_count", 2).putInt("Ombead_count", 34).commit();
		Act_Preferences settings = settings(japa);
		choose(settings, "selected_prayer", 1);
		assertEquals("Om", summary(settings, "selected_prayer"));
		japa.resume();
		assertEquals("Prayer : Om", text(japa.get(), R.id.tvPrayerName));
		assertEquals("34", text(japa.get(), R.id.tvBeadCount));
		assertEquals("2", text(japa.get(), R.id.tvMalaCount));
		assertEquals("250", text(japa.get(), R.id.tvTotalCount));
	}

	/**
	 * Opens the nested screen of saved prayers, clicks the named row, confirms, then dismisses
	 * that screen's dialog to come back to the settings list.
	 */
	private void delete(Act_Preferences settings, String row) {
		PreferenceScreen screen = (PreferenceScreen) settings.findPreference("delete_saved_prayers");
		click(settings.getListView(), "delete_saved_prayers");
		click((ListView) screen.getDialog().findViewById(android.R.id.list), row);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		screen.getDialog().dismiss();
		idle();
	}

	@Test
	public void deleteSavedPrayers() {
		prefs.edit().putString("JapaList", "~DLM~Om~DLM~Gayatri~DLM~Jai~DLM~Om Shanti")
				.putString("selected_prayer", "Gayatri").commit();
		Act_Preferences settings = settings(japa);
		delete(settings, "Om");
		// Only the exact name is removed, so "Om Shanti" stays, and the selected prayer is kept.
		assertEquals("a longer name that starts the same stays", "~DLM~Gayatri~DLM~Jai~DLM~Om Shanti", prefs.getString("JapaList", ""));
		assertEquals("Gayatri", prefs.getString("selected_prayer", ""));
		// Deleting the selected prayer sends the main screen back to "New...".
		delete(settings, "Gayatri");
		assertEquals("~DLM~Jai~DLM~Om Shanti", prefs.getString("JapaList", ""));
		japa.resume();
		assertEquals("Prayer : New...", text(japa.get(), R.id.tvPrayerName));
		// The main screen is paused again, as settings is in front once more.
		japa.pause();
		// "Delete All" leaves JapaList as "New..." and disables the delete screen.
		delete(settings, "Delete All");
		assertEquals("New...", prefs.getString("JapaList", ""));
		assertFalse(settings.findPreference("delete_saved_prayers").isEnabled());
	}

	@Test
	public void soundsBeadTypeAndOptionsReachTheMainScreen() {
		Act_Preferences settings = settings(japa);
		choose(settings, "Sound_On_Chant", 1);
		choose(settings, "Sound_On_BG", 3);
		choose(settings, "bead_type", 1);
		assertEquals("Om", summary(settings, "Sound_On_Chant"));
		assertEquals("Track D", summary(settings, "Sound_On_BG"));
		assertEquals("Single Bead", summary(settings, "bead_type"));
		// Each click flips a box from its default: the direction is reversed, scroll_both, vibrate
		// and the volume keys change, and scroll_both off disables increment_both.
		for (String box : new String[] { "japa_direction", "scroll_both", "vibrate", "Use_Volume_Button" })
			click(settings.getListView(), box);
		assertFalse(settings.findPreference("increment_both").isEnabled());

		japa.resume();
		Act_Japa main = japa.get();
		assertEquals(R.drawable.ic_sound, icon(main, R.id.iBtnSound));
		assertEquals(R.drawable.ic_rudraksha_single, icon(main, R.id.imgRudraksha0));
		// Up now counts backward and is ignored, leaving 0; down counts forward to 1, with no
		// vibration.
		swipe(main, true);
		assertEquals("up is backward and scroll_both is off", "0", text(main, R.id.tvTotalCount));
		swipe(main, false);
		assertEquals("1", text(main, R.id.tvTotalCount));
		assertEquals("no vibration", 0, shadowOf(RuntimeEnvironment.getApplication()
				.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		// idle() lets the last bead's time pass, so the volume key counts forward to 2.
		idle();
		main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("2", text(main, R.id.tvTotalCount));
		main.findViewById(R.id.iBtnBgm).performClick();
		assertTrue(Act_Japa.mPlayerBG.isPlaying());
	}

	@Test
	public void websiteAndRate() {
		Act_Preferences settings = settings(japa);
		click(settings.getListView(), "website");
		// The website row starts a view intent for the site's address.
		assertEquals(Uri.parse("http://www.quanelio.in"), shadowOf(settings).getNextStartedActivity().getData());

		// With this check on, starting an activity that nothing resolves fails; only a browser is
		// registered for the web link, so the rate row's first intent fails and it opens the
		// store's web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=in.quanelio.japamala");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, web), browser);
		click(settings.getListView(), "rate");
		assertEquals("no store app: the web page", web, shadowOf(settings).getNextStartedActivity().getData());
	}
}
