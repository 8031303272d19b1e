package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database. The calls table holds the call log: number, duration in seconds,
 * type (0 outgoing, 1 incoming, 2 missed, 3 call-through) and date in milliseconds.
 */
public final class CallLogHelper extends SQLiteOpenHelper {
	private static CallLogHelper instance;

	private CallLogHelper(Context context) {
		super(context, "mobiledialer.db", null, 1);
	}

	public static synchronized CallLogHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CallLogHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, duration INTEGER, type INTEGER, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final void addCallLog(String number, long duration, int type, long date) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("duration", duration);
		values.put("type", type);
		values.put("date", date);
		getWritableDatabase().insert("calls", null, values);
	}

	public final void deleteAllCallLogs() {
		getWritableDatabase().delete("calls", null, null);
	}

	/** Deletes the calls whose ids the comma-joined list names, for example "3,7,9". */
	public final void deleteCallLogs(String ids) {
		String[] args = ids.split(",");
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < args.length; i++) {
			marks.append(",?");
		}
		getWritableDatabase().delete("calls", "_id IN (" + marks + ")", args);
	}
}
