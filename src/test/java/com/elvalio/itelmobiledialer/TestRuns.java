/*
 * A test usually calls reset, adds contacts through useContacts and addContact, starts
 * RootActivity, and then opens tabs from the tab host's own intents. Loads run off the main
 * thread, so waitFor polls and runs the main looper until their results arrive. follow replays the
 * next intent the app fired, so a test moves on as a user would.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.standin.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Starts the program as a user would, with the host's part done by the run. */
public final class TestRuns {

	/** Each run starts with a new application: the app's singletons start anew with it. */
	public static void reset() throws Exception {
		for (Class<?> type : new Class<?>[] { CallLogHelper.class, SIPProvider.class, LocalBroadcastManager.class }) {
			// Each static instance field is set to null by reflection so that the next getInstance
			// builds a new one for this run's application; LocalBroadcastManager names its field
			// mInstance, while the app's classes name theirs instance.
			Field instance = type.getDeclaredField(type == LocalBroadcastManager.class ? "mInstance" : "instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		CallQualityMonitor.reset();
	}

	public static RootActivity startRoot() {
		// setup runs create, start, post-create, resume and visible in that order, so the returned
		// activity is fully shown.
		return Robolectric.buildActivity(RootActivity.class).setup().get();
	}

	/** Starts the tab's activity from the tab's own intent, embedded in the root. */
	public static <T extends Activity> T startTab(RootActivity root, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(root.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return start(intent, type, root);
	}

	public static <T extends Activity> T start(Intent intent, Class<T> type, Activity parent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		if (parent != null) {
			// The parent is set before setup, so the activity already sees the root as its parent
			// during onCreate, as an activity embedded in a tab does.
			shadowOf(controller.get()).setParent(parent);
		}
		return controller.setup().get();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for next, which must be of this type. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent intent = nextStarted();
		// Any other class fails the test and names the class that did start; when nothing was
		// started the intent is null and this line throws NullPointerException.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return start(intent, type, null);
	}

	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Idles the main looper until the condition holds, as a background load ends. */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of a 10 ms sleep, about ten seconds, each followed by running what
		// the main looper has due, so results that background threads post are delivered.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
		// The condition is checked once more, so one that became true in the last round still
		// passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public static void useContacts() {
		// Registers the provider under the contacts authority, so the ContactsContract URIs the
		// app uses reach it.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	public static long addContact(String name, boolean starred, byte[] photo, String... numbers) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.STARRED, starred ? 1 : 0);
		values.put("data15", photo);
		// The new contact's id is the last path segment of the URI that the insert returns.
		long id = Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Contacts.CONTENT_URI, values).getLastPathSegment());
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			// Each number becomes its own phone row, linked back by CONTACT_ID, which is the
			// column ContactHelper.getPhoneNumbers filters on.
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, number);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, phone);
		}
		return id;
	}
}
