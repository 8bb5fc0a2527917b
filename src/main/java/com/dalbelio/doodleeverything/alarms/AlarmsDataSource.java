/*
 * Keeps alarm rows in the SQLite table "alarms" and reads, writes and deletes them by id or by
 * state. Every query goes through _database, so open() must run first (the constructor does it
 * when openDatabase is true), and after close() the handle is null until open() is called again.
 * writeRow acts as an insert-or-update keyed on id. getAllRows always reads the whole table and
 * filters by state in memory.
 */
package com.dalbelio.doodleeverything.alarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AlarmsDataSource {

	private SQLiteDatabase _database;
	private AlarmsDBHelper _dbHelper;
	/**
	 * The order here must match the column indices 0 to 5 that readRow uses.
	 */
	private String[] _allColumns = {
			"id", 
			"title", 
			"text", 
			"ticker", 
			"triggerAtTimeMillis",
			"state",
			};
	
	public AlarmsDataSource(Context context, boolean openDatabase) {
        _dbHelper = new AlarmsDBHelper(context);
		if (openDatabase)
			this.open();
    }
	
	public void open() throws SQLException
	{
        _database = _dbHelper.getWritableDatabase();		
    }

    public void close() {
    	_database.close();  
    	_database = null;
        _dbHelper.close();
    }

    public void writeRow(AlarmRow aRow) {
    	ContentValues values = new ContentValues();
    	values.put("id", aRow.id);
    	values.put("title", aRow.title);
    	values.put("text", aRow.text);
    	values.put("ticker", aRow.ticker);
    	values.put("triggerAtTimeMillis", aRow.triggerAtTimeMillis);
    	values.put("state", aRow.state);
    	// If the insert throws, the same values are written as an update to the row with this id.
    	// This is how AlarmManager.onAlarm saves a changed state on a row that already exists.
    	try {
	      	_database.insertOrThrow("alarms", null, values);    		
    	} catch (SQLException e) {
    		_database.update(
    				"alarms", 
    				values, 
    				getWhereClauseById(aRow.id),
    				null);
    	}
    }
    
    private String getWhereClauseById(long id) {
        return "id = " + id;
    }
    
    public void deleteRow(long id) {
    	String where = getWhereClauseById(id);
    	_database.delete("alarms", where, null);
    }
    
    /**
     * Returns the number of rows deleted, which is zero when no row has that state.
     */
    public int deleteRows(int state) {
    	String where = "state = " + state;
    	return _database.delete("alarms", where, null);
    }
 
    /**
     * A state of -1 returns every row; any other value keeps only the rows whose state is equal to
     * it.
     */
    public List<AlarmRow> getAllRows(int state) {
    	List<AlarmRow> rows = new ArrayList<AlarmRow>();
    	Cursor cursor = _database.query(
    			"alarms",
    			_allColumns, null, null, null, null, null);
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		AlarmRow row = readRow(cursor);
    		if ((state == -1)||(state == row.state))
    			rows.add(row);
    		cursor.moveToNext();
    	}
    	cursor.close();
    	return rows;
    }

    /**
     * Returns null when no row has this id; otherwise returns the first row the cursor yields.
     */
    public AlarmRow readRowById(long id) {
    	String where = getWhereClauseById(id);
    	Cursor cursor = _database.query(
    			"alarms",
    			_allColumns, where, null, null, null, null);
    	cursor.moveToFirst();
    	AlarmRow row = null;
    	if (!cursor.isAfterLast()) {
    		row = readRow(cursor);
    	}
    	cursor.close();
    	return row;
    }
 
    /**
     * Reads by position, so it depends on the order of _allColumns. The id is narrowed from long
     * to int to fit AlarmRow.
     */
    private AlarmRow readRow(Cursor cursor) {
    	return new AlarmRow(
    			(int)(cursor.getLong(0)),
    			cursor.getString(1),
    			cursor.getString(2), 
        		cursor.getString(3),
        		cursor.getLong(4),
        		cursor.getInt(5));
    }
 
}
