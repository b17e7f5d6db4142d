/*
 * Opens the app's database file through SQLiteOpenHelper with a fixed name and version. Nothing is
 * opened in the constructor. The file is created or opened on the first getReadableDatabase or
 * getWritableDatabase call, which also runs onCreate or onUpgrade when they are needed.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database file. It holds the account table name and the schema version (1); the tables
 * themselves are created on demand by MaDataBase.createTable after a select...Table call.
 */
public class UserDataBase extends SQLiteOpenHelper {

	public static final String TABLE_ACCOUNT = "account";

	private static final String DB_NAME = "bradaro_guard.db";
	private static final int DB_VERSION = 1;

	public UserDataBase(Context context) {
		// A null factory makes the helper use the default cursor.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every caller checks tabIsExist and calls createTable itself, so a new file starts empty.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int s32OldVersion, int s32NewVersion) {
		// Version 1 is the only schema so far: there is nothing to migrate.
	}

	/**
	 * The version stored in the open database file.
	 */
	public int getVersion() {
		// Opens the database if it is not yet open. After the first open, SQLiteOpenHelper has
		// stored DB_VERSION, so this returns 1.
		return getReadableDatabase().getVersion();
	}
}
