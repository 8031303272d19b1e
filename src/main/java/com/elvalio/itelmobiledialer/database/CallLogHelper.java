package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's own SQLite database. The calls table holds the call log: number, duration in seconds,
 * type (0 outgoing, 1 incoming, 2 missed, 3 call-through) and date in milliseconds. ims_contacts
 * holds the IM contacts with their presence state (1 available, 2 busy, 3 away, else offline) and
 * note, messages the instant messages exchanged with them, and topups the mobile top-ups with the
 * server's id and status (1 success, 0 failure, 2 pending).
 */
public final class CallLogHelper extends SQLiteOpenHelper {
	/** Where a change to the calls table is announced, so that loaded logs load again. */
	public static final Uri CALLS_URI = Uri.parse("content://com.elvalio.itelmobiledialer/calls");
	public static final Uri MESSAGES_URI = Uri.parse("content://com.elvalio.itelmobiledialer/messages");
	private static CallLogHelper instance;
	private final Context context;

	private CallLogHelper(Context context) {
		super(context, "mobiledialer.db", null, 1);
		this.context = context;
	}

	private void callsChanged() {
		context.getContentResolver().notifyChange(CALLS_URI, null);
	}

	private void messagesChanged() {
		context.getContentResolver().notifyChange(MESSAGES_URI, null);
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
		db.execSQL("CREATE TABLE ims_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, presencestate INTEGER DEFAULT 0, presencenote TEXT)");
		db.execSQL("CREATE TABLE topups (_id INTEGER PRIMARY KEY AUTOINCREMENT, topup_id TEXT, number TEXT, amount TEXT, status INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, text TEXT, incoming INTEGER, unread INTEGER, date INTEGER)");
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
		callsChanged();
	}

	public final void deleteAllCallLogs() {
		getWritableDatabase().delete("calls", null, null);
		callsChanged();
	}

	public final void deleteCallLogsOfType(int type) {
		getWritableDatabase().delete("calls", "type = ?", new String[] { String.valueOf(type) });
		callsChanged();
	}

	/** Deletes the calls whose ids the comma-joined list names, for example "3,7,9". */
	public final void deleteCallLogs(String ids) {
		String[] args = ids.split(",");
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < args.length; i++) {
			marks.append(",?");
		}
		getWritableDatabase().delete("calls", "_id IN (" + marks + ")", args);
		callsChanged();
	}

	/** Adds the number to the IM contacts, or updates its name and presence. */
	public final void updatePresence(String number, String name, int state, String note) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("presencestate", state);
		values.put("presencenote", note);
		getWritableDatabase().insertWithOnConflict("ims_contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public final Cursor getImContacts() {
		return getReadableDatabase().rawQuery("SELECT _id, number, COALESCE(name, number) AS name, presencestate, presencenote"
				+ " FROM ims_contacts ORDER BY name COLLATE NOCASE", null);
	}

	/** Stores a message, unread when it came in, and makes its number an IM contact. */
	public final void addMessage(String number, String name, String text, boolean incoming) {
		ContentValues contact = new ContentValues();
		contact.put("number", number);
		contact.put("name", name);
		getWritableDatabase().insertWithOnConflict("ims_contacts", null, contact, SQLiteDatabase.CONFLICT_IGNORE);
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("text", text);
		values.put("incoming", incoming ? 1 : 0);
		values.put("unread", incoming ? 1 : 0);
		values.put("date", System.currentTimeMillis());
		getWritableDatabase().insert("messages", null, values);
		messagesChanged();
	}

	/** The messages with the number, oldest first; the cursor follows later changes. */
	public final Cursor getMessages(String number) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT _id, text, CASE incoming WHEN 1 THEN number ELSE 'Me' END AS sender"
				+ " FROM messages WHERE number = ? ORDER BY _id", new String[] { number });
		cursor.setNotificationUri(context.getContentResolver(), MESSAGES_URI);
		return cursor;
	}

	public final void markMessagesRead(String number) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		getWritableDatabase().update("messages", values, "number = ?", new String[] { number });
	}

	public final void deleteMessage(long id) {
		getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
		messagesChanged();
	}

	public final int getUnreadMessageCount(String number) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "messages", "number = ? AND unread = 1",
				new String[] { number });
	}

	public final void addTopUp(String topUpId, String number, String amount) {
		ContentValues values = new ContentValues();
		values.put("topup_id", topUpId);
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", 2);
		values.put("date", System.currentTimeMillis());
		getWritableDatabase().insert("topups", null, values);
	}

	public final void setTopUpStatus(String topUpId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("topups", values, "topup_id = ?", new String[] { topUpId });
	}

	public final Cursor getTopUps() {
		return getReadableDatabase().rawQuery("SELECT _id, number, amount, status, date FROM topups ORDER BY date DESC", null);
	}

	public final String[] getPendingTopUpIds() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT topup_id FROM topups WHERE status = 2", null);
		String[] ids = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getString(0);
		}
		cursor.close();
		return ids;
	}
}
