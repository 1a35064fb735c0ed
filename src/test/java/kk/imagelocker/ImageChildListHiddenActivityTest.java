/*
 * Robolectric tests of the folder screen reached from the main screen's grid. They check that a
 * tapped tile opens that folder's images in database order and that back and home leave with
 * different results.
 */
package kk.imagelocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import dn3.imagelocker.R;

import java.util.Arrays;

import kk.datasources.ImageListBean;
import kk.utils.DBCommunicator;

import org.junit.Test;

public class ImageChildListHiddenActivityTest extends Screens {

	@Test
	public void aTappedTileShowsThatFoldersImages() throws Exception {
		// Rows 1 and 3 share folder A, so A's screen is expected to list two images, id 1 then id
		// 3.
		lock("1", "A", "one.jpg");
		lock("2", "B", "three.jpg");
		lock("3", "A", "two.jpg");
		ImageListHiddenActivity main = launch();
		GridView tiles = main.findViewById(R.id.imageGrid);
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);

		ImageChildListHiddenActivity folder = next(main, ImageChildListHiddenActivity.class);
		assertEquals("A", folder.getTitle());
		GridView images = folder.findViewById(R.id.imageGrid);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals("3", ((ImageListBean) images.getAdapter().getItem(1)).getFileid());
		assertEquals(View.GONE, folder.findViewById(R.id.imgNoFiles).getVisibility());

		// Back on the main screen after A was emptied: a tap before the reload's result opens the tile shown.
		new DBCommunicator(getApplication()).deleteTableFolder("lockedfiles", "A");
		// onStart begins the main screen's reload; tasks run in place, but their results wait for
		// the looper, so the grid still shows A and B.
		main.onStart();
		// The tap at position 1 must open B, the tile on screen, and not whatever the reloaded
		// data would put there.
		tiles.performItemClick(tiles.getChildAt(1), 1, 0);
		assertEquals("B", shadowOf(main).getNextStartedActivity().getStringExtra("foldername"));
		shadowOf(getMainLooper()).idle();
		// After the idle the reload's result replaces the tiles, and only B is left.
		assertEquals(Arrays.asList("B (1)"), tiles(main));
	}

	@Test
	public void leavingOtherThanByBackClosesTheMainScreenToo() throws Exception {
		ImageListHiddenActivity main = launch();
		main.findViewById(R.id.fab).performClick();
		// Creating a folder with the floating button opens its screen at once, with no images yet.
		ImageListHiddenActivityTest.typeName("New");
		ImageChildListHiddenActivity folder = next(main, ImageChildListHiddenActivity.class);
		assertEquals(View.VISIBLE, folder.findViewById(R.id.imgNoFiles).getVisibility());
		folder.onBackPressed();
		// Back sets no result, so it stays RESULT_CANCELED and the main screen stays open.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(folder).getResultCode());

		// The same started intent is opened a second time, since next() only peeks at it.
		folder = next(main, ImageChildListHiddenActivity.class);
		// A pause without back stands for home: the screen finishes and sends 1234.
		folder.onPause();
		assertTrue(folder.isFinishing());
		assertEquals(1234, shadowOf(folder).getResultCode());
	}
}
