package com.privifen.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Read-only access to HDTongLu.sqlite. Each query returns a Cursor before its first row, or null
 * when no database is open or no row matches. Table names come from the callers.
 */
public class HDmain_DataBase {
	private SQLiteDatabase db;

	/**
	 * Opens the file read-only, closing any database this handle held. A file that can't be
	 * opened leaves no database.
	 */
	public void OpenDB(String path) {
		CloseDB();
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	public void CloseDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** All rows of the table. */
	public Cursor GetVoiceUtil(String table) {
		return query("SELECT * FROM " + table, new String[0]);
	}

	/** Rows of the table whose UnitNo is unitNo. */
	public Cursor GetVoiceList2(String table, String unitNo) {
		return query("SELECT * FROM " + table + " WHERE UnitNo = ?", new String[] { unitNo });
	}

	/** Rows of the table whose FileNo is fileNo. */
	public Cursor PlayByFileNum(String table, String fileNo) {
		return query("SELECT * FROM " + table + " WHERE FileNo = ?", new String[] { fileNo });
	}

	/** Rows of the table on the given floor. */
	public Cursor MapFloor(String table, int floor) {
		return query("SELECT * FROM " + table + " WHERE Floor = ?",
				new String[] { String.valueOf(floor) });
	}

	private Cursor query(String sql, String[] args) {
		if (db == null) {
			return null;
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		return cursor;
	}
}
