/*
 * Wraps one SQLiteOpenHelper over the "imagelocker.db" file, whose onCreate makes the single
 * lockedfiles table the first time it is opened. The other methods each run one insert, update or
 * delete on it, keyed by fileid or by filepath. The helper is public, so callers run their own raw
 * queries through it. Each instance has its own helper, but they all open the same file.
 */
package kk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads and writes the "lockedfiles" table. Its columns stay in this order, since the screens read
 * them by position: fileid, filepath (the folder's name), filename, thumbnailpath. The methods
 * leave the database open, so a caller may write while its own cursor is still open.
 */
public class DBCommunicator {

	public SQLiteOpenHelper dbhelper;

	public DBCommunicator(Context context) {
		dbhelper = new SQLiteOpenHelper(context, "imagelocker.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// fileid is the primary key, so the table never holds two rows with the same id.
				db.execSQL("create table lockedfiles (fileid text primary key, filepath text, filename text, thumbnailpath text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void insertvalues(ContentValues values, String table) {
		dbhelper.getWritableDatabase().insert(table, null, values);
	}

	public void updateRenameFolder(String newName, String oldName, String table) {
		ContentValues values = new ContentValues();
		values.put("filepath", newName);
		// Renames a folder by rewriting filepath on every row that has the old name, the
		// placeholder row included, since no other column holds the folder name.
		dbhelper.getWritableDatabase().update(table, values, "filepath = ?", new String[] { oldName });
	}

	public void updateFolderValues(String folder, String fileid, String table) {
		ContentValues values = new ContentValues();
		values.put("filepath", folder);
		// Moves one file into another folder by changing only its row's filepath.
		dbhelper.getWritableDatabase().update(table, values, "fileid = ?", new String[] { fileid });
	}

	public void deleteTableFolder(String table, String folder) {
		// Removes every row of a folder, its placeholder row included; the files on storage are
		// not touched here.
		dbhelper.getWritableDatabase().delete(table, "filepath = ?", new String[] { folder });
	}

	public void deleteTableRow(String table, String fileid) {
		dbhelper.getWritableDatabase().delete(table, "fileid = ?", new String[] { fileid });
	}
}
