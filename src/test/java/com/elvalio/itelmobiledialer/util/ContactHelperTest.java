/*
 * Checks ContactHelper against the contacts set up by TestRuns.useContacts: the name and photo
 * found by number, the photo and photo URI found by id, the phone numbers, the favourite flag and
 * the owner's profile image.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.provider.ContactsContract.Profile;

import com.elvalio.itelmobiledialer.TestRuns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void contactsAreFoundByNumberAndById() throws Exception {
		TestRuns.useContacts();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		long alice = TestRuns.addContact("Alice", false, png.toByteArray(), "+1 (555) 123-4567", "5550001");
		long bob = TestRuns.addContact("Bob", true, null, "5550002");

		// The stored number "+1 (555) 123-4567" is found from "15551234567" because the lookup
		// compares digits only.
		assertEquals("Alice", ContactHelper.getContactName(app, "15551234567"));
		assertNull(ContactHelper.getContactName(app, "5559999"));
		assertNotNull(ContactHelper.getContactPhoto(app, "5550001"));
		// A contact added without photo bytes gives null for both the photo and, further down, the
		// photo URI.
		assertNull(ContactHelper.getContactPhoto(app, "5550002"));
		assertNotNull(ContactHelper.getContactPhotoCompat(app, alice));
		assertArrayEquals(png.toByteArray(), app.getContentResolver()
				.openInputStream(ContactHelper.getContactPhotoUri(app, "5550001")).readAllBytes());
		assertNull(ContactHelper.getContactPhotoUri(app, bob));
		// The numbers come back as they were stored, in the order they were added.
		assertEquals(Arrays.asList("+1 (555) 123-4567", "5550001"), ContactHelper.getPhoneNumbers(app, "" + alice));

		assertTrue(ContactHelper.isFavourite(app, "" + bob));
		ContactHelper.setFavourite(app, "" + bob, false);
		assertFalse(ContactHelper.isFavourite(app, "" + bob));

		// There is no profile image until a row with photo bytes in data15 is inserted through
		// Profile.CONTENT_URI.
		assertNull(ContactHelper.getProfileImageUri(app));
		ContentValues me = new ContentValues();
		me.put("data15", png.toByteArray());
		app.getContentResolver().insert(Profile.CONTENT_URI, me);
		assertNotNull(ContactHelper.getProfileImageUri(app));
	}
}
