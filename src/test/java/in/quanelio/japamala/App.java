package in.quanelio.japamala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the app as the launcher does, and act on its screen as a user does. */
class App {
	/** The launcher's intent for this package, resolved through the manifest to its activity. */
	@SuppressWarnings("unchecked")
	static ActivityController<Act_Japa> launch() throws Exception {
		// The package manager looks this up through the manifest. If no launcher activity is
		// declared it returns null, and the next line then throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.quanelio.japamala");
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		// This unchecked cast holds only while the launcher activity is Act_Japa or a subclass of
		// it.
		return Robolectric.buildActivity((Class<Act_Japa>) cls, intent);
	}

	static Act_Japa start() throws Exception {
		// Runs create, start, postCreate, resume and visible, so the screen is live when it is
		// returned.
		return launch().setup().get();
	}

	/** The settings button, then the screen that it starts; the main screen pauses meanwhile. */
	static Act_Preferences settings(ActivityController<Act_Japa> japa) {
		japa.get().findViewById(R.id.iBtnSettings).performClick();
		Intent intent = shadowOf(japa.get()).getNextStartedActivity();
		// The caller is paused here by hand. Tests later call resume on this controller so the
		// main screen rereads the settings.
		japa.pause();
		return Robolectric.buildActivity(Act_Preferences.class, intent).setup().get();
	}

	/** Clicks the row of a preference list whose key or title is given. */
	static void click(ListView list, String name) {
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference) rows.getItem(i);
			if (name.equals(row.getKey()) || name.equals(String.valueOf(row.getTitle()))) {
				// The position and the id are both the row index.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void idle() {
		// Runs every task due in the next 20 seconds of looper time, long enough for a bead move
		// or a 700 ms sound to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
	}

	/** A finger moving over the bead area: up when toY is above fromY. */
	static void gesture(Activity activity, float fromY, float toY) {
		// Both events share one down time. The up event comes 50 ms later with no move between, so
		// only the two end points are seen.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Waits out the last bead's time, then swipes up or down. */
	static void swipe(Activity activity, boolean up) {
		idle();
		// A 100-pixel move at x 100. A 10-pixel move does not count as a swipe.
		gesture(activity, up ? 350 : 250, up ? 250 : 350);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether an alert with this message has been shown. */
	static boolean shown(String message) {
		// Checks every dialog shown so far, not only the latest, because another dialog may have
		// been shown after the alert.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && message.equals(shadowOf((AlertDialog) d).getMessage()))
				return true;
		return false;
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}
}
