/*
 * Opens each settings screen from the main screen's menu and checks what Save stores in the "kk"
 * preferences, what it refuses with a toast, and when the screen finishes.
 */
package kk.imagelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import dn3.imagelocker.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordActivitiesTest extends Screens {

	/** Fills the screen's two fields and presses Save. */
	static void save(Activity screen, String first, String second) {
		((EditText) screen.findViewById(R.id.edtFirst)).setText(first);
		((EditText) screen.findViewById(R.id.edtSecond)).setText(second);
		// performClick runs the listener at once, so its toast and preference write can be checked
		// right after.
		screen.findViewById(R.id.btnSave).performClick();
	}

	<T extends Activity> T openFromMenu(int item, Class<T> screen) throws Exception {
		ImageListHiddenActivity main = launch();
		shadowOf(main).clickMenuItem(item);
		// The next started intent is the one the menu item fired.
		return next(main, screen);
	}

	@Test
	public void changePinStoresAPinEnteredTwiceTheSame() throws Exception {
		PasswordChangeActivity screen = openFromMenu(R.id.action_change_pin, PasswordChangeActivity.class);
		SharedPreferences prefs = ImageListHiddenActivityTest.prefs();
		// Two refused tries, different PINs and then both empty, each show the mismatch toast and
		// store nothing.
		save(screen, "4321", "1111");
		save(screen, "", "");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(screen.getString(R.string.pin_mismatch), ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("password", null));
		assertFalse(screen.isFinishing());

		save(screen, "4321", "4321");
		assertEquals("4321", prefs.getString("password", null));
		assertTrue(screen.isFinishing());
		// This pause is the one that finish() brings; the cleared flag keeps 1234 out, so the
		// result stays RESULT_CANCELED.
		screen.onPause();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void changePinLeftByHomeClosesTheMainScreenToo() throws Exception {
		PasswordChangeActivity screen = openFromMenu(R.id.action_change_pin, PasswordChangeActivity.class);
		// A pause with neither back nor save stands for home.
		screen.onPause();
		assertTrue(screen.isFinishing());
		assertEquals(1234, shadowOf(screen).getResultCode());
	}

	@Test
	public void changeQuestionsStoresAQuestionAndItsAnswer() throws Exception {
		PasswordRecoveryActivity screen = openFromMenu(R.id.action_change_questions, PasswordRecoveryActivity.class);
		// A blank answer trims to empty and is refused.
		save(screen, "First pet?", " ");
		assertEquals(screen.getString(R.string.fill_both), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		save(screen, "First pet?", "Rex");
		SharedPreferences prefs = ImageListHiddenActivityTest.prefs();
		assertEquals("First pet?", prefs.getString("question", null));
		assertEquals("Rex", prefs.getString("answer", null));
		assertTrue(screen.isFinishing());
	}
}
