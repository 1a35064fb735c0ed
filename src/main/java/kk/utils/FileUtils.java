/*
 * Two instance helpers over java.io and java.nio: deleteFile returns whether the delete worked,
 * while moveFile logs a failed move and returns with no result.
 */
package kk.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileUtils {

	public boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Moves a file, copying it where the two paths lie on different storages. */
	public void moveFile(String from, String to) {
		try {
			Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.i("Move Error", e.toString());
		}
	}
}
