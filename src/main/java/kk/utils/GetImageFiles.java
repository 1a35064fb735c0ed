/*
 * Finds, for a hidden file's id, the storage root under which its .DIL copy exists; callers append
 * "/.DIL/" and the id to build the path.
 */
package kk.utils;

import android.os.Environment;

import java.io.File;

public class GetImageFiles {

	/**
	 * The storage root whose .DIL folder holds the file: a secondary storage (SD card) listed in
	 * SECONDARY_STORAGE where it is there, else the primary storage.
	 */
	public static String whereFileLocated(String fileid) {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// Roots are tried in listed order and the first that holds the file wins; when none
			// does, the primary root is returned even if the file isn't there.
			for (String root : secondary.split(":")) {
				if (new File(root + "/.DIL/" + fileid).exists()) {
					return root;
				}
			}
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
