/*
 * Launches the app through the launcher's intent and checks that the main screen opens with no
 * prayer chosen, a 108-bead mala and all three counters at 0.
 */
package in.quanelio.japamala;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launcherOpensMainScreenWithEmptyCounts() throws Exception {
		Act_Japa japa = App.start();
		int[] views = { R.id.tvPrayerName, R.id.tvBeadsInMala, R.id.tvBeadCount,
				R.id.tvMalaCount, R.id.tvTotalCount };
		// Prints each view's resource name and text, so a failing run shows every value at once.
		for (int id : views)
			System.out.println(japa.getResources().getResourceEntryName(id) + ": " + App.text(japa, id));
		assertEquals("Prayer : New...", App.text(japa, R.id.tvPrayerName));
		assertEquals("Mala has 108 beads", App.text(japa, R.id.tvBeadsInMala));
		assertEquals("0", App.text(japa, R.id.tvBeadCount));
		assertEquals("0", App.text(japa, R.id.tvMalaCount));
		assertEquals("0", App.text(japa, R.id.tvTotalCount));
	}
}
