/*
 * Gives each table subclass a writable SQLite handle, opened at construction; openDatabase reopens
 * it through the same helper after closeDatabase has closed it.
 */
package com.pn.elreza.tinke.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseTable {

	protected SQLiteDatabase mDatabase;

	private DatabaseHelper mHelper;

	public BaseTable(Context context) {
		// setup database handler
		mHelper = new DatabaseHelper(context);
		mDatabase = mHelper.getWritableDatabase();
	}

	protected void openDatabase() {
		if (!mDatabase.isOpen()) {
			mDatabase = mHelper.getWritableDatabase();
		}
	}

	protected void closeDatabase() {
		if (mDatabase.isOpen())
			mDatabase.close();
	}

}
