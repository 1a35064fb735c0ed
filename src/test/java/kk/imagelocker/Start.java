/*
 * Launches ImageListHiddenActivity through the inherited launch helper, prints its title and each
 * string that tiles returns for it, then reports the empty state when imgNoFiles is visible.
 */
package kk.imagelocker;

import android.view.View;

import dn3.imagelocker.R;

import org.junit.Test;

/** Starts the app in Robolectric and prints its main screen: `mvn -q test -Dtest=Start`. */
public class Start extends Screens {

	@Test
	public void start() throws Exception {
		ImageListHiddenActivity activity = launch();
		System.out.println("Title: " + activity.getTitle());
		for (String tile : tiles(activity)) {
			System.out.println("Tile: " + tile);
		}
		if (activity.findViewById(R.id.imgNoFiles).getVisibility() == View.VISIBLE) {
			System.out.println("No folders yet (empty state shown)");
		}
	}
}
