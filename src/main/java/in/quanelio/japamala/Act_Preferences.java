/*
 * Builds the app's settings screen from the prefs XML and keeps its summaries, saved-chant lists
 * and dialogs in step with the default SharedPreferences. Saved chants live in one "JapaList"
 * string joined by "~DLM~", with "New..." as the first entry. LoadPreferences splits that string
 * to fill both the chant picker and the per-chant delete screen. onResume registers the change
 * listener, reloads the chant lists, rebinds click handlers and refreshes summaries; onPause
 * unregisters it, so writes made while paused update no summary. The bead-count and speed dialogs
 * are managed dialogs built by onCreateDialog from the two ids.
 */
package in.quanelio.japamala;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Act_Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Ids passed to showDialog; onCreateDialog maps each to its builder, and the activity reuses
	 * the dialog it built on later shows.
	 */
	private final static int NUMBER_DIALOG_ID = 1000;
	private final static int COUNT_SPEED_ID = 1013;

	private SharedPreferences sharedPrefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		setOnClickListner();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register on change listner
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		// Reloaded on every resume so changes to JapaList made while the screen was paused show up
		// in both lists.
		LoadPreferences();
		setOnClickListner();
		setSummary();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregister on change listner
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Example: a stored "~DLM~Om~DLM~Ram" lacks "New...", so it becomes "New...~DLM~Om~DLM~Ram"
	 * and yields entries New..., Om and Ram, with the first shown as "Delete All". An empty list
	 * becomes just "New...", which forces the selection back to "New..." and disables deletion.
	 */
	private void LoadPreferences() {
		final PreferenceScreen deleteSavedChant = (PreferenceScreen) findPreference("delete_saved_prayers");
		final ListPreference selectedChant = (ListPreference) findPreference("selected_prayer");

		String tempSavedPrayers = sharedPrefs.getString("JapaList", "");
		final String SavedPrayers = tempSavedPrayers.contains("New...") ? tempSavedPrayers
				: "New..." + tempSavedPrayers;

		String[] ArrSavedPrayers = SavedPrayers.split("~DLM~");

		if (SavedPrayers.equalsIgnoreCase("New...")) {
			sharedPrefs.edit().putString("selected_prayer", "New...").commit();
			deleteSavedChant.setEnabled(false);
		} else {
			deleteSavedChant.setEnabled(true);

			// Cleared first because this runs on every resume and after every delete; without it,
			// rows would pile up.
			deleteSavedChant.removeAll();
			for (final String prayer : ArrSavedPrayers) {
				// Copied into a final local so each row's handler deletes its own chant; "All"
				// marks the wipe-all row.
				final String prayerToDelete = prayer.equals("New...") ? "All" : prayer;
				Preference delPref = new Preference(this);
				delPref.setTitle(prayer.equals("New...") ? "Delete All"
						: prayer);
				delPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						showMsgDialog(
								"Delete '" + prayerToDelete + "'?",
								"Are you sure to delete this saved chant?",
								"Delete", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Strips "New...", then removes "~DLM~" plus the name only
										// where another delimiter or the end follows. Deleting
										// "Om" from "New...~DLM~Om~DLM~Omkar" therefore leaves
										// "~DLM~Omkar" and does not cut into "Omkar".
										// Pattern.quote keeps regex characters in a name literal.
										sharedPrefs
												.edit()
												.putString(
														"JapaList",
														prayerToDelete.equals("All") ? "New..."
																: SavedPrayers
																		.replace(
																				"New...",
																				"")
																		.replaceAll(
																				"~DLM~"
																						+ Pattern.quote(prayerToDelete)
																						+ "(?=~DLM~|$)",
																				""))
												.commit();
										// A selection naming the deleted chant, or any selection
										// after Delete All, falls back to "New...".
										if (sharedPrefs
												.getString("selected_prayer", "")
												.equals(prayerToDelete)
												|| prayerToDelete.equals("All")) {
											sharedPrefs
													.edit()
													.putString(
															"selected_prayer",
															"New...").commit();
										}
										// Rebuilds both lists at once; the list was stored without
										// "New..." and LoadPreferences puts it back in front.
										LoadPreferences();
									}
								}, "Cancel", null);
						return false;
					}
				});
				deleteSavedChant.addPreference(delPref);
			}
		}
		// Labels and values are the same strings, "New..." included, so the stored selection is
		// the chant text itself.
		selectedChant.setEntries(ArrSavedPrayers);
		selectedChant.setEntryValues(ArrSavedPrayers);

	}

	/**
	 * Runs in both onCreate and onResume, and each run replaces the earlier listeners on these
	 * four rows.
	 */
	private void setOnClickListner() {
		Preference bead_count = findPreference(getResources().getString(
				R.string.Beads_In_Mala));
		bead_count
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The first show builds the dialog through onCreateDialog; later shows
						// reuse it, so the EditText keeps text typed before.
						showDialog(NUMBER_DIALOG_ID);
						return true;
					}
				});
		Preference count_speed = findPreference("count_speed");
		count_speed
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						showDialog(COUNT_SPEED_ID);
						return false;
					}
				});

		Preference webSite = findPreference("website");
		webSite.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.Website))));
				return false;
			}
		});

		Preference rate = findPreference("rate");
		rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				String appPackageName = getPackageName();
				// Opens the store app's page for this package; if no activity handles market:
				// URIs, the catch opens the web store page instead.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				return false;
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case (NUMBER_DIALOG_ID):
			dialog = createEdiTextDialog();
			break;
		case (COUNT_SPEED_ID):
			dialog = createCountSpeedDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Rejects bead counts below 2 by resetting the value to "108", showing a notice and reopening
	 * the count dialog. The reset write fires this listener again with "108", which passes. A
	 * non-numeric value throws from parseInt into the outer catch, which also skips setSummary.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		try {
			if (key.equalsIgnoreCase(getResources().getString(
					R.string.Beads_In_Mala))) {
				if (Integer.parseInt(sharedPrefs.getString(key, "108")) < 2) {
					try {
						PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext()).edit()
								.putString(
										getResources().getString(
												R.string.Beads_In_Mala), "108")
								.commit();
						showMsgDialog("Sorry",
								"Sorry, The mala should contain atleast 2 beads.");
						showDialog(NUMBER_DIALOG_ID);
					} catch (Exception ex) {
					}

				}
			}
			setSummary();
		} catch (Exception ex) {
		}

	}

	/**
	 * Copies stored values into the row summaries. increment_both is usable only while scroll_both
	 * is on. bead_type falls back to "Plain Beads" when its entry is null or blank, and a blank
	 * selected_prayer shows as "New...".
	 */
	private void setSummary() {
		boolean scroll_both = sharedPrefs.getBoolean("scroll_both", false);
		CheckBoxPreference incr_both = (CheckBoxPreference) findPreference("increment_both");
		incr_both.setEnabled(scroll_both);
		incr_both.setChecked(sharedPrefs.getBoolean("increment_both", false));

		Preference bead_count_pref = findPreference(getResources().getString(
				R.string.Beads_In_Mala));
		bead_count_pref.setSummary(String.valueOf(sharedPrefs.getString(
				getResources().getString(R.string.Beads_In_Mala), "108"))
				+ " Beads (Premium Feature)");

		ListPreference sound_on_chant = (ListPreference) findPreference(getResources()
				.getString(R.string.Sound_On_Chant));
		sound_on_chant.setSummary(sound_on_chant.getEntry());

		ListPreference bead_type = (ListPreference) findPreference("bead_type");
		bead_type.setSummary(bead_type.getEntry() == null
				|| bead_type.getEntry().toString().trim().equals("") ? "Plain Beads"
				: bead_type.getEntry());

		ListPreference bgMusic = (ListPreference) findPreference(getResources()
				.getString(R.string.Sound_On_BG));
		bgMusic.setSummary(bgMusic.getEntry());

		// COMBO BOX FOR SAVED CHANTS

		ListPreference prayer_name = (ListPreference) findPreference("selected_prayer");
		String PrayerName = sharedPrefs.getString("selected_prayer", "New...");
		if (PrayerName.trim().equals(""))
			PrayerName = "New...";
		prayer_name.setSummary(PrayerName);

		Preference count_speed = findPreference("count_speed");
		boolean isChantSpeed = sharedPrefs.getBoolean("anim_Speed_as_chant",
				false);
		// Anim_Speed is in milliseconds, so the default 2000 reads "One bead movement in 2.0
		// seconds"; when anim_Speed_as_chant is set, fixed text replaces it.
		count_speed
				.setSummary(isChantSpeed ? "Bead movement according to chant mantra speed"
						: "One bead movement in "
								+ String.valueOf(sharedPrefs.getLong(
										"Anim_Speed", 2000) / 1000f) + " seconds");

	}

	/**
	 * The slider view stores its own values as the user changes them, so Done only dismisses.
	 */
	private Dialog createCountSpeedDialog() {
		AlertDialog.Builder alertDialogBuilder = GetAlertDialogBuilder(
				"Bead Moving Speed", "Set the speed of bead movement...",
				R.drawable.ic_launcher, true);
		SeekBarPreference sbPref = new SeekBarPreference(getApplicationContext());
		alertDialogBuilder.setView(sbPref);
		alertDialogBuilder.setPositiveButton("Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		return alertDialogBuilder.create();
	}

	/**
	 * Counts below 2 are replaced by "108" and the dialog reopens. Text parseInt cannot read, such
	 * as empty input or numbers beyond int range, shows an error and reopens it. Only a count of 2
	 * or more is stored, as the typed string.
	 */
	private Dialog createEdiTextDialog() {
		AlertDialog.Builder builder = GetAlertDialogBuilder("Bead Count",
				"How many beads you want in your Japamala?",
				R.drawable.ic_launcher, true);

		final EditText input = new EditText(this);
		input.setId(NUMBER_DIALOG_ID);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String beadNum = input.getText().toString();
				try {
					if (Integer.parseInt(beadNum) < 2) {
						try {
							sharedPrefs
									.edit()
									.putString(
											getResources().getString(
													R.string.Beads_In_Mala),
											"108").commit();
							showMsgDialog("Sorry",
									"Sorry, The mala should contain atleast 2 beads.");
							showDialog(NUMBER_DIALOG_ID);
						} catch (Exception e) {
						}
					} else {
						sharedPrefs
								.edit()
								.putString(
										getResources().getString(
												R.string.Beads_In_Mala),
										beadNum).commit();
						dialog.dismiss();
					}
				} catch (NumberFormatException e) {
					showMsgDialog("Error", "Please enter a valid number!");
					showDialog(NUMBER_DIALOG_ID);
				}
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * An empty negative text with a null listener adds no Cancel button and makes the dialog
	 * non-cancelable, so only Ok closes it.
	 */
	private void showMsgDialog(String Title, String Msg) {
		this.showMsgDialog(Title, Msg, "Ok", null, "", null);
	}

	/**
	 * A non-null listener is used as given; otherwise the button only dismisses. Errors while
	 * building or showing the dialog are printed, not thrown.
	 */
	private void showMsgDialog(String Title, String Msg,
			String positiveText, DialogInterface.OnClickListener positiveListner,
			String negativeText, DialogInterface.OnClickListener negativeListner) {
		try {
			AlertDialog.Builder alertDialogBuilder = GetAlertDialogBuilder(
					Title, Msg, R.drawable.ic_launcher, true);

			if (positiveListner != null)
				alertDialogBuilder.setPositiveButton(positiveText, positiveListner);
			else
				alertDialogBuilder.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			if (negativeListner != null)
				alertDialogBuilder.setNegativeButton(negativeText, negativeListner);
			else
				if(negativeText.trim().equals(""))
					alertDialogBuilder.setCancelable(false);
				else
					alertDialogBuilder.setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shared base for every dialog here; callers add their own buttons and views.
	 */
	private AlertDialog.Builder GetAlertDialogBuilder(String Title, String Msg,
			int IconId, boolean SetCancalable) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(Title).setIcon(IconId).setMessage(Msg)
				.setCancelable(SetCancalable);
		return alertDialogBuilder;
	}

}
