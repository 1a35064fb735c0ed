/*
 * Robolectric tests of the main screen, which shows one tile per folder of lockedfiles with its
 * file count and acts on folders through dialogs. The helpers reach the shared "kk" preferences,
 * find shown dialogs by their message, press dialog buttons and drive the long-press menu. Each
 * button press idles the main looper so background results land before the asserts. Tests seed
 * rows and files with lock(), start the app through the manifest's launcher and read the table
 * back with rows().
 */
package kk.imagelocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.github.clans.fab.FloatingActionButton;

import dn3.imagelocker.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import kk.utils.BackupDB;
import kk.utils.Common;
import kk.utils.DBCommunicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ImageListHiddenActivityTest extends Screens {

	/**
	 * The preferences file the screens write the PIN, questions, launch flags and ad state to; the
	 * other test classes reuse it.
	 */
	static SharedPreferences prefs() {
		return getApplication().getSharedPreferences("kk", Context.MODE_PRIVATE);
	}

	/** A launch after the first, so that no first-run dialog comes up. */
	ImageListHiddenActivity relaunch() throws Exception {
		// Committed before launch, so the screen reads the flag already set.
		prefs().edit().putBoolean("isFirstTime", false).commit();
		return launch();
	}

	/** The open dialog that says {@code message}, or null. */
	static AlertDialog dialog(int message) {
		// Dialogs shown earlier in the test stay in this list, so only those still showing count;
		// the message is compared as a String because getMessage returns a CharSequence.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof AlertDialog
					&& getApplication().getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A button may post work or start tasks; idling delivers their results before the caller
		// asserts.
		shadowOf(getMainLooper()).idle();
	}

	/** Types into the name dialog on top and presses its positive button. */
	static void typeName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Long-presses a tile and picks Rename (0), Unlock (1) or Delete (2). */
	static void longPress(Activity activity, int position, int option) {
		GridView grid = activity.findViewById(R.id.imageGrid);
		// Calls the grid's listener directly with the tile's view and position, then clicks the
		// chosen row of the option dialog it opened.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startShowsATilePerFolder() throws Exception {
		// Rows go in as A, B, A; the tiles are expected grouped by folder with their counts, A (2)
		// then B (1).
		lock("1", "A", "one.jpg");
		lock("2", "B", "three.jpg");
		lock("3", "A", "two.jpg");
		ImageListHiddenActivity activity = relaunch();
		assertEquals(Arrays.asList("A (2)", "B (1)"), tiles(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.imgNoFiles).getVisibility());
	}

	@Test
	public void oldRowsTakeTheirFolderName() throws Exception {
		// A row whose filepath is a whole path is expected to show under its parent folder's name
		// and to be rewritten to that name on launch: .../Holiday/x.jpg becomes Holiday.
		lock("1", "/storage/emulated/0/Pictures/Holiday/x.jpg", "x.jpg");
		assertEquals(Arrays.asList("Holiday (1)"), tiles(relaunch()));
		assertEquals(Arrays.asList("1 Holiday x.jpg"), rows());
	}

	@Test
	public void newFolderIsStoredAndOpened() throws Exception {
		ImageListHiddenActivity activity = relaunch();
		// The empty-grid image also opens the new-folder dialog, as the floating button does.
		activity.findViewById(R.id.imgNoFiles).performClick();
		typeName("Trip");
		assertEquals(1, rows().size());
		// A new folder is stored as a placeholder row with an empty filename, so its row text ends
		// in " Trip ".
		assertTrue(rows().get(0).endsWith(" Trip "));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageChildListHiddenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Trip", intent.getStringExtra("foldername"));
		// With no other folder existing, the list of folders passed to the new screen is empty.
		assertEquals(Collections.emptyList(), intent.getStringArrayListExtra("allfolders"));
	}

	@Test
	public void takenAndEmptyNamesAreRefused() throws Exception {
		lock("1", "A", "one.jpg");
		lock("2", "B", "two.jpg");
		ImageListHiddenActivity activity = relaunch();
		activity.findViewById(R.id.fab).performClick();
		// "A " is expected to clash with A, so names are compared after trimming.
		typeName("A ");
		assertEquals(activity.getString(R.string.folder_already_exists), toast());
		activity.findViewById(R.id.fab).performClick();
		// An empty name, then a rename of A to the taken B: three refusals show only two toasts in
		// all, and neither the rows nor any started screen change.
		typeName("");
		longPress(activity, 0, 0);
		typeName("B");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("1 A one.jpg", "2 B two.jpg"), rows());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void renameMovesEveryRowOfTheFolder() throws Exception {
		lock("1", "A", "one.jpg");
		lock("2", "A", "two.jpg");
		ImageListHiddenActivity activity = relaunch();
		longPress(activity, 0, 0);
		// The rename is expected to rewrite filepath on both rows of A and redraw the tile as C
		// (2).
		typeName("C");
		assertEquals(Arrays.asList("1 C one.jpg", "2 C two.jpg"), rows());
		assertEquals(Arrays.asList("C (2)"), tiles(activity));
	}

	@Test
	public void unlockMovesTheFilesOutAndEmptiesTheGrid() throws Exception {
		lock("1", "A", "one.jpg");
		lock("2", "A", "two.jpg");
		ImageListHiddenActivity activity = relaunch();
		longPress(activity, 0, 1);
		// Confirms the unlock dialog; tasks run in place, so the move is done once press() has
		// idled.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Unlocked files are expected under UnlockedImages/A on the primary storage with their old
		// names and unchanged bytes (lock() wrote each name as the content), each handed to the
		// media scanner.
		String unlocked = root + "/UnlockedImages/A/";
		assertEquals("one.jpg", new String(Files.readAllBytes(new File(unlocked + "one.jpg").toPath())));
		assertTrue(new File(unlocked + "two.jpg").exists());
		assertFalse(new File(root, ".DIL/1").exists());
		assertEquals(Collections.emptyList(), rows());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(unlocked + "two.jpg"));
		// The backup is rewritten after the change, and with no rows left it is empty.
		assertEquals(0, new File(root, ".DIL/backup").length());
		assertEquals(activity.getString(R.string.successfully_unlocked), toast());
		assertEquals(Collections.emptyList(), tiles(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgNoFiles).getVisibility());
	}

	@Test
	public void deleteRemovesTheFolderAndItsFiles() throws Exception {
		lock("1", "A", "one.jpg");
		lock("2", "B", "two.jpg");
		ImageListHiddenActivity activity = relaunch();
		longPress(activity, 0, 2);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(root, ".DIL/1").exists());
		assertTrue(new File(root, ".DIL/2").exists());
		assertEquals(Arrays.asList("2 B two.jpg"), rows());
		// The backup holds the remaining row, its empty thumbnailpath as a trailing empty field.
		assertEquals("2\tB\ttwo.jpg\t\n", new String(Files.readAllBytes(new File(root, ".DIL/backup").toPath())));
		assertEquals(activity.getString(R.string.successfully_deleted), toast());
		assertEquals(Arrays.asList("B (1)"), tiles(activity));
	}

	@Test
	public void moreAppsOpensTheStore() throws Exception {
		ImageListHiddenActivity activity = relaunch();
		shadowOf(activity).clickMenuItem(R.id.action_more_apps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:dn3", intent.getDataString());
	}

	/**
	 * The loop is expected to show the rating dialog on launches 5 and 10 only: declining at 5
	 * brings it back five launches later, and accepting at 10 opens the store page, after which it
	 * never returns up to launch 15.
	 */
	@Test
	public void theFifthLaunchAsksForARatingUntilItIsGiven() throws Exception {
		for (int launch = 1; launch <= 15; launch++) {
			ImageListHiddenActivity activity = relaunch();
			AlertDialog rating = dialog(R.string.rating_string);
			assertEquals("launch " + launch, launch == 5 || launch == 10, rating != null);
			if (launch == 5) {
				press(rating, DialogInterface.BUTTON_NEGATIVE);
			} else if (launch == 10) {
				press(rating, DialogInterface.BUTTON_POSITIVE);
				// The details page is keyed by the package name, here dn3.imagelocker.
				assertEquals("market://details?id=dn3.imagelocker", shadowOf(activity).getNextStartedActivity().getDataString());
			}
		}
	}

	@Test
	public void firstRunRestoresTheBackupThenRecommendsQuestions() throws Exception {
		lock("1", "A", "one.jpg");
		BackupDB.getInstance(getApplication()).backupData();
		// Backing up and then deleting the rows leaves only the backup file, as a new install
		// would find it.
		new DBCommunicator(getApplication()).deleteTableFolder("lockedfiles", "A");
		// launch() rather than relaunch(), so this counts as the first run.
		ImageListHiddenActivity activity = launch();
		assertEquals(Collections.emptyList(), tiles(activity));
		// On a first run with a non-empty backup the restore dialog comes up; confirming it
		// inserts the rows and redraws the grid.
		press(dialog(R.string.restoreMsg), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("A (1)"), tiles(activity));
		// The recovery-question dialog follows the restore dialog, and its positive button opens
		// PasswordRecoveryActivity.
		press(dialog(R.string.password_rec_dialog), DialogInterface.BUTTON_POSITIVE);
		assertEquals(PasswordRecoveryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(dialog(R.string.restoreMsg));
		// A second launch is no longer a first run, so the question dialog doesn't come back.
		launch();
		assertNull(dialog(R.string.password_rec_dialog));
	}

	@Test
	public void adsShowOneInterstitialADayAfterTheFirstLaunchUnlessPaid() throws Exception {
		// First launch: the banner shows, no interstitial is created and no ad date is stored.
		ImageListHiddenActivity activity = launch();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
		assertNull(prefs().getString("dateStringAd", null));

		// On the second launch today's date is stored under dateStringAd, and a third launch that
		// same day gets no interstitial.
		launch();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Common.getCurrentDate(), prefs().getString("dateStringAd", null));
		assertNull(ReflectionHelpers.getField(launch(), "interstitialAd"));

		// With inAppData set to "Success" the banner is hidden and no interstitial is created,
		// even though the stored ad date was cleared.
		prefs().edit().putString("inAppData", "Success").putString("dateStringAd", "").commit();
		activity = launch();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertNull(ReflectionHelpers.getField(activity, "interstitialAd"));
	}

	@Test
	public void leavingFinishesUnlessToAnInnerScreen() throws Exception {
		lock("1", "A", "one.jpg");
		ImageListHiddenActivity activity = relaunch();
		GridView grid = activity.findViewById(R.id.imageGrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Once a folder screen has been started, a pause leaves the main screen running; only that
		// screen's 1234 result finishes it.
		activity.onPause();
		assertFalse(activity.isFinishing());
		activity.onActivityResult(0, 1234, null);
		assertTrue(activity.isFinishing());

		activity = relaunch();
		// Without an inner screen started, a pause finishes the main screen at once.
		activity.onPause();
		assertTrue(activity.isFinishing());

		// Idles 300 ms first so the floating button's pending view work has run.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		FloatingActionButton fab = activity.findViewById(R.id.fab);
		assertFalse(fab.isHidden());
		grid = activity.findViewById(R.id.imageGrid);
		// The listener is read from the grid's private field so that scroll positions can be fed
		// in without a real scroll.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		// A higher first visible item (2 after 1) is expected to hide the button, and a lower one
		// to show it again.
		scroll.onScroll(grid, 2, 4, 10);
		assertTrue(fab.isHidden());
		scroll.onScroll(grid, 1, 4, 10);
		assertFalse(fab.isHidden());
	}
}
