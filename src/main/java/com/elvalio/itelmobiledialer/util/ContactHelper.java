/*
 * Most reads go through first, which queries a single column, takes the first row and closes the
 * cursor, giving null when the provider returns no cursor or no row. Number lookups use
 * PhoneLookup's filter URI, and id lookups use the contact's own URI. The photo readers decode and
 * close the stream that openContactPhotoInputStream opens, so a contact without a photo gives
 * null.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the phone's contacts through ContactsContract: a number's contact name and photo, a
 * contact's photo, starred flag and numbers, and the owner's profile picture.
 */
public final class ContactHelper {

	// The column of the first row that the query finds, or null
	public static String first(Context context, Uri uri, String column, String selection, String[] args) {
		// Only the one column is projected, so getString(0) below reads it.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static String lookup(Context context, String number, String column) {
		// A null or empty number returns null without querying the provider.
		if (number == null || number.length() == 0) {
			return null;
		}
		// The number is URI-encoded so that characters such as '+' or '#' stay inside one path
		// segment of the filter URI.
		return first(context, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), column, null, null);
	}

	private static Uri contactUri(Long id) {
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	}

	private static Bitmap decode(InputStream stream) {
		// No stream, as for a contact without a photo, gives a null bitmap.
		if (stream == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public static String getContactName(Context context, String number) {
		return lookup(context, number, PhoneLookup.DISPLAY_NAME);
	}

	public static Bitmap getContactPhoto(Context context, String number) {
		String id = lookup(context, number, PhoneLookup._ID);
		// The lookup gives the contact id as text, which is parsed for the id-based overload; an
		// unknown number gives null without a second query.
		return id == null ? null : getContactPhoto(context, Long.valueOf(id));
	}

	public static Bitmap getContactPhoto(Context context, Long id) {
		// The true flag asks for the full-size photo where there is one and falls back to the
		// thumbnail.
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri(id), true));
	}

	/** For systems before Ice Cream Sandwich, which have only the thumbnail. */
	public static Bitmap getContactPhotoCompat(Context context, Long id) {
		return decode(Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri(id)));
	}

	public static Uri getContactPhotoUri(Context context, String number) {
		String uri = lookup(context, number, PhoneLookup.PHOTO_URI);
		return uri == null ? null : Uri.parse(uri);
	}

	public static Uri getContactPhotoUri(Context context, Long id) {
		String uri = first(context, contactUri(id), Contacts.PHOTO_URI, null, null);
		return uri == null ? null : Uri.parse(uri);
	}

	public static boolean isFavourite(Context context, String id) {
		// STARRED is read as text, so only "1" counts as starred; a missing contact gives null and
		// so false, while a non-numeric id makes Long.valueOf throw NumberFormatException.
		return "1".equals(first(context, contactUri(Long.valueOf(id)), Contacts.STARRED, null, null));
	}

	public static void setFavourite(Context context, String id, boolean starred) {
		ContentValues values = new ContentValues();
		values.put(Contacts.STARRED, starred ? 1 : 0);
		context.getContentResolver().update(contactUri(Long.valueOf(id)), values, null, null);
	}

	public static ArrayList getPhoneNumbers(Context context, String id) {
		ArrayList numbers = new ArrayList();
		// Unlike first, this walks every phone row whose CONTACT_ID matches, adding one number per
		// row; a null cursor leaves the list empty.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(0));
			}
			cursor.close();
		}
		return numbers;
	}

	public static Uri getProfileImageUri(Context context) {
		String uri = first(context, Profile.CONTENT_URI, Profile.PHOTO_URI, null, null);
		return uri == null ? null : Uri.parse(uri);
	}
}
