/*
 * Mirrors the lockedfiles table into a tab-separated text file under .DIL and reads it back.
 * backupData rewrites the whole file from a fresh query, and restoreData inserts each line as a
 * row through DBCommunicator. checkNeedRestore tells the caller whether there is anything to
 * restore. Each instance opens its own DBCommunicator on the context it is given.
 */
package kk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps a copy of the "lockedfiles" rows on the primary storage, beside the hidden files, so that a
 * new install finds them again. One row a line, its four columns in table order, split by tabs.
 */
public class BackupDB {

	private final DBCommunicator dbCommunicator;
	/**
	 * The path is always on the primary storage, even for files kept on a secondary one.
	 */
	private final File backupFile = new File(Environment.getExternalStorageDirectory(), ".DIL/backup");

	private BackupDB(Context context) {
		dbCommunicator = new DBCommunicator(context);
	}

	/** A new one each time: it holds no state of its own but the context's database. */
	public static BackupDB getInstance(Context context) {
		return new BackupDB(context);
	}

	public boolean checkNeedRestore() {
		// length() is 0 both for a missing file and an empty one, so both mean there is nothing to
		// restore.
		return backupFile.length() > 0;
	}

	public void restoreData() {
		try (BufferedReader reader = new BufferedReader(new FileReader(backupFile))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps trailing empty fields, so "2\tB\ttwo.jpg\t" still splits into
				// four: 2, B, two.jpg and "".
				String[] row = line.split("\t", -1);
				ContentValues conval = new ContentValues();
				conval.put("fileid", row[0]);
				conval.put("filepath", row[1]);
				conval.put("filename", row[2]);
				conval.put("thumbnailpath", row[3]);
				// fileid is the primary key, so inserting a line whose id is already in the table
				// stores nothing; SQLiteDatabase.insert reports this by returning -1, and
				// restoring twice adds no duplicates.
				dbCommunicator.insertvalues(conval, "lockedfiles");
			}
		} catch (IOException e) {
			Log.i("Restore Error", e.toString());
		}
	}

	public void backupData() {
		// The .DIL folder may not exist yet, and PrintWriter can't create the file without it.
		backupFile.getParentFile().mkdirs();
		// PrintWriter truncates the file first, so the file holds exactly the current rows; an
		// empty table leaves it empty, which checkNeedRestore reads as nothing to restore.
		try (PrintWriter writer = new PrintWriter(backupFile);
				Cursor c = dbCommunicator.dbhelper.getReadableDatabase().rawQuery("select * from lockedfiles", null)) {
			while (c.moveToNext()) {
				writer.println(c.getString(0) + "\t" + c.getString(1) + "\t" + c.getString(2) + "\t" + c.getString(3));
			}
		} catch (IOException e) {
			Log.i("Backup Error", e.toString());
		}
	}
}
