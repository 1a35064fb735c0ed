/*
 * Base for the Robolectric screen tests: each test runs in a fresh app, starts screens the way the
 * system would, and seeds or reads both the lockedfiles table and the hidden files under .DIL on
 * the emulated primary storage.
 */
package kk.imagelocker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import dn3.imagelocker.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kk.utils.DBCommunicator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the app started from its launcher, and the hidden files it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	/**
	 * The emulated primary storage; lock() writes here, and tests check .DIL and UnlockedImages
	 * under it.
	 */
	final File root = Environment.getExternalStorageDirectory();

	@Before
	public void runTasksInPlace() {
		// The screens' tasks run on the thread that starts them; their results come with the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the manifest's launcher, as the device's home screen does. */
	ImageListHiddenActivity launch() throws Exception {
		// The launcher comes from the manifest rather than a named class, so the tests start
		// whatever the manifest marks; the cast below expects ImageListHiddenActivity.
		Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage("dn3.imagelocker");
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and makes the window visible, so the menu and the
		// grid are laid out.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling delivers the results of tasks started during setup.
		shadowOf(getMainLooper()).idle();
		return (ImageListHiddenActivity) activity;
	}

	/** Starts the screen that {@code from} asked for last. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// peek leaves the intent queued, so a test can open the same screen twice from one start.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hides a file as the app keeps it: a row in "lockedfiles" and its bytes at .DIL/fileid. */
	void lock(String fileid, String folder, String filename) throws Exception {
		ContentValues conval = new ContentValues();
		conval.put("fileid", fileid);
		conval.put("filepath", folder);
		conval.put("filename", filename);
		// An empty thumbnailpath, which the backup file then writes as an empty fourth field.
		conval.put("thumbnailpath", "");
		new DBCommunicator(getApplication()).insertvalues(conval, "lockedfiles");
		File file = new File(root, ".DIL/" + fileid);
		file.getParentFile().mkdirs();
		// The content is the file's name, so tests can check moved bytes by reading the name back.
		Files.write(file.toPath(), filename.getBytes());
	}

	/** Each row as "fileid folder filename". */
	static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Ordering by fileid keeps the list stable for exact comparison; thumbnailpath is left
		// out.
		Cursor c = new DBCommunicator(getApplication()).dbhelper.getReadableDatabase()
				.rawQuery("select * from lockedfiles order by fileid", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		}
		c.close();
		return rows;
	}

	/** The text of each tile the grid shows. */
	static List<String> tiles(Activity activity) {
		GridView grid = activity.findViewById(R.id.imageGrid);
		List<String> tiles = new ArrayList<String>();
		// Counts only the grid's laid-out children, which in these small tests is every folder.
		for (int i = 0; i < grid.getChildCount(); i++) {
			tiles.add(((TextView) grid.getChildAt(i).findViewById(R.id.folderNameDisplay)).getText().toString());
		}
		return tiles;
	}
}
