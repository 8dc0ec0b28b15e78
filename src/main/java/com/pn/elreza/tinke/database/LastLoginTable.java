/*
 * Stores and reads recent login records in the last_login table. updateLastLoginData adds a row,
 * and getLastloginData returns up to two rows, one per username, each wrapped in a LastLogin. Both
 * methods open the shared handle first and close it before returning, so the handle is closed
 * again after every call.
 */
package com.pn.elreza.tinke.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pn.elreza.tinke.model.LastLogin;

public class LastLoginTable extends BaseTable {
	private static final String TABLE_NAME = "last_login";
	private static final String COL_USERNAME = "username";
	private static final String COL_FULLNAME = "fullname";
	private static final String COL_GENDER = "gender";
	private static final String COL_IMAGE_PATH = "image_path";
	private static final String COL_LAST_LOGIN_MS = "last_login_ms";

	public LastLoginTable(Context context) {
		super(context);
	}

	public LastLogin[] getLastloginData() {
		LastLogin[] isEnter = null;
		openDatabase();

		LastLogin[] last_login = new LastLogin[2];
		// Grouping by username keeps one row per user, so one user never fills both slots; SQLite
		// picks which of that user's rows supplies the other columns.
		Cursor cursor = mDatabase.query(true, TABLE_NAME, null, null, null,
				COL_USERNAME, null, COL_LAST_LOGIN_MS + " DESC", null);

		int noOfRows = cursor.getCount();
		if (noOfRows == 0) {
			cursor.close();
			closeDatabase();
		} else {
			int i = 0;
			// The i < 2 test stops after two users; with a single user the second array slot stays
			// null, so callers must check each element.
			while (cursor.moveToNext() && i < 2) {
				String username = cursor.getString(cursor
						.getColumnIndex(COL_USERNAME));
				String fullname = cursor.getString(cursor
						.getColumnIndex(COL_FULLNAME));
				String gender = cursor.getString(cursor
						.getColumnIndex(COL_GENDER));
				String imagePath = cursor.getString(cursor
						.getColumnIndex(COL_IMAGE_PATH));
				long lastLoginMs = cursor.getLong(cursor
						.getColumnIndex(COL_LAST_LOGIN_MS));

				LastLogin lastLogin = new LastLogin(username, fullname, gender,
						imagePath, lastLoginMs);

				last_login[i++] = lastLogin;
			}

			cursor.close();
			closeDatabase();

			return last_login;
		}

		// Reached only when the table has no rows, so callers get null rather than an empty array.
		return isEnter;
	}

	public void updateLastLoginData(String username, String fullname,
			String gender, String imagePath, long lastLoginMs) {
		openDatabase();

		ContentValues cv = new ContentValues();

		cv.put(COL_USERNAME, username);
		cv.put(COL_FULLNAME, fullname);
		cv.put(COL_GENDER, gender);
		cv.put(COL_IMAGE_PATH, imagePath);
		cv.put(COL_LAST_LOGIN_MS, lastLoginMs);

		// Apart from _id, which cv leaves out, no column is unique, so each call adds a new row
		// instead of replacing one.
		mDatabase.insertWithOnConflict(TABLE_NAME, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		closeDatabase();
	}

	protected static void createTable(SQLiteDatabase db) {
		// last_login_ms is declared text, so the long is stored with text affinity and read back
		// through getLong.
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( _id integer primary key autoincrement, "
				+ COL_USERNAME
				+ " text, "
				+ COL_FULLNAME
				+ " text, "
				+ COL_GENDER
				+ " text, "
				+ COL_IMAGE_PATH + " text, " + COL_LAST_LOGIN_MS + " text );");
	}

}
