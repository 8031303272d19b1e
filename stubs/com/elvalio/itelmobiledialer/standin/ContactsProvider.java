/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which a run under
 * Robolectric does not have. It keeps a run's contacts in SQLite and serves only the URIs that
 * ContactHelper and the phone book use: contacts (starred flag, photo), a contact's photo, phone
 * lookup by number, the phone numbers and the owner's profile. A run registers it with
 * Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts") and inserts its
 * contacts into Contacts.CONTENT_URI (display_name, starred, data15 for the photo) and their numbers
 * into Phone.CONTENT_URI (contact_id, data1).
 */
package com.elvalio.itelmobiledialer.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ContactsProvider extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT = 2, PHOTO = 3, LOOKUP = 4, PHONES = 5, PROFILE = 6;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
		MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT);
		MATCHER.addURI("com.android.contacts", "contacts/#/photo", PHOTO);
		MATCHER.addURI("com.android.contacts", "phone_lookup/*", LOOKUP);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "profile", PROFILE);
	}
	private static final String CONTACT_COLUMNS = "c._id AS _id, display_name, starred, CAST(c._id AS TEXT) AS lookup, data15,"
			+ " CASE WHEN data15 IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id || '/photo' END AS photo_uri";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0, data15 BLOB, is_profile INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
				db.execSQL("CREATE VIEW contact_view AS SELECT " + CONTACT_COLUMNS + ", is_profile FROM contacts c");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return db.query("contact_view", projection, and("is_profile = 0", selection), args, null, null, sortOrder);
		case CONTACT:
		case PHOTO:
			return db.query("contact_view", projection, "_id = " + ContentUris.parseId(trim(uri)), null, null, null, null);
		case LOOKUP:
			// Numbers match when their digits are the same.
			return db.query("(SELECT v.*, replace(replace(replace(replace(replace(p.data1, '+', ''), ' ', ''), '-', ''), '(', ''), ')', '')"
					+ " AS digits FROM contact_view v JOIN phones p ON p.contact_id = v._id)", projection, "digits = ?",
					new String[] { uri.getLastPathSegment().replaceAll("\\D", "") }, null, null, null);
		case PHONES:
			return db.query("phones", projection, selection, args, null, null, sortOrder);
		case PROFILE:
			return db.query("contact_view", projection, "is_profile = 1", null, null, null, null);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		if (match == PROFILE) {
			values.put("is_profile", 1);
		}
		long id = db.insert(match == PHONES ? "phones" : "contacts", null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		if (MATCHER.match(uri) == CONTACT) {
			return db.update("contacts", values, "_id = " + ContentUris.parseId(uri), null);
		}
		return db.update("contacts", values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// In this stub nothing is deleted and 0 comes back for any URI, unlike the Android
		// contacts provider, which removes the matching rows and returns their count.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives no MIME type for any URI, unlike the Android contacts provider, which
		// returns the content type of each URI it serves.
		return null;
	}

	/** A contact's photo as a file, for ContentResolver.openInputStream. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (MATCHER.match(uri) != PHOTO) {
			throw new FileNotFoundException(uri.toString());
		}
		Cursor cursor = query(uri, new String[] { "data15" }, null, null, null);
		try {
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				throw new FileNotFoundException(uri.toString());
			}
			File file = new File(getContext().getCacheDir(), "contact_photo_" + ContentUris.parseId(trim(uri)));
			FileOutputStream out = new FileOutputStream(file);
			out.write(cursor.getBlob(0));
			out.close();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		} finally {
			cursor.close();
		}
	}

	private static Uri trim(Uri uri) {
		return "photo".equals(uri.getLastPathSegment()) ? Uri.parse(uri.toString().replace("/photo", "")) : uri;
	}

	private static String and(String condition, String selection) {
		return selection == null ? condition : condition + " AND (" + selection + ")";
	}
}
