package in.quanelio.japamala;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start the app as the launcher does, and act on its screen as a user does. */
class App {
	/** The launcher's intent for this package, resolved through the manifest to its activity. */
	@SuppressWarnings("unchecked")
	static ActivityController<Act_Japa> launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("in.quanelio.japamala");
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity((Class<Act_Japa>) cls, intent);
	}

	static Act_Japa start() throws Exception {
		return launch().setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A vertical swipe over the bead area, then the bead time left to pass. */
	static void swipe(Activity activity, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
	}
}
