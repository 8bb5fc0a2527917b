/*
 * Opens the SQLite file that holds alarms. It creates a single table whose columns mirror
 * AlarmRow's fields, with id as the primary key.
 */
package com.dalbelio.doodleeverything.alarms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmsDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "alarms.db";
	private static final int DATABASE_VERSION = 1;

	public AlarmsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE alarms ("
				+ "id INTEGER PRIMARY KEY, "
				+ "title TEXT, "
				+ "text TEXT, "
				+ "ticker TEXT, "
				+ "triggerAtTimeMillis INTEGER, "
				+ "state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any version change drops the table with every stored alarm and recreates it empty.
		// Raising DATABASE_VERSION therefore loses the alarms that are pending.
		database.execSQL("DROP TABLE IF EXISTS alarms");
		onCreate(database);
	}
}
