/*
 * Exercises instant messaging and presence: the IMS contact list with state icons, notes and
 * unread counts, a conversation that sends, copies, deletes and forwards messages, and the status
 * screen that saves and publishes state, note and profile picture. Input comes from the
 * SIPProvider singleton's receive methods and the UI, and outcomes are read from its recorded
 * sends and publications, shared preferences, the clipboard, toasts and an UploadServer. Each test
 * starts with Alice as a contact, alice as the saved account, and the dialer tab open under the
 * root.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.standin.UploadServer;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImsTest {
	private SIPProvider engine;
	private RootActivity root;

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
		TestRuns.useContacts();
		TestRuns.addContact("Alice", false, null, "5551234");
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", "alice").putString("password", "secret").commit();
		engine = SIPProvider.getInstance();
		root = TestRuns.startRoot();
		TestRuns.startTab(root, "dialer", ITelMobileDialerGUI.class);
	}

	/**
	 * Clicks an item of the root's options menu and returns the activity it starts.
	 */
	private <T extends Activity> T menu(int item, Class<T> type) {
		shadowOf(root).clickMenuItem(item);
		return TestRuns.follow(type);
	}

	/**
	 * Searches only rows already laid out as list children for a name equal to the text, failing
	 * the test with that text when none matches.
	 */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	private static void assertState(int icon, View row) {
		assertEquals(icon, shadowOf(row.findViewById(R.id.state).getBackground()).getCreatedFromResId());
	}

	/**
	 * Popup windows are added to the window manager, so the newest view there holds the popup just
	 * opened.
	 */
	private static View popup(Activity activity, int button) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return views.get(views.size() - 1).findViewById(button);
	}

	@Test
	public void messagesArriveUnreadAndAConversationSendsReadsAndForwards() {
		// Presence codes 2, 1 and 3 show as busy, online and away; 5559999 only sends a message
		// and so shows offline, and numbers with no contact are listed under the number itself.
		engine.receivePresence("5551234", 2, "In a meeting");
		engine.receivePresence("5550001", 1, "Here");
		engine.receivePresence("5550002", 3, null);
		engine.receiveMessage("5559999", "Yo");
		engine.receiveMessage("5551234", "Hi");
		IMSPeopleSelectionActivity people = menu(R.id.menu_ims_contacts, IMSPeopleSelectionActivity.class);
		ListView list = (ListView) people.findViewById(R.id.ims_contact_list);
		View alice = row(list, "Alice");
		assertEquals("In a meeting", ((TextView) alice.findViewById(R.id.status)).getText().toString());
		assertEquals("1", ((TextView) alice.findViewById(R.id.notification)).getText().toString());
		assertState(android.R.drawable.presence_busy, alice);
		assertState(android.R.drawable.presence_online, row(list, "5550001"));
		assertState(android.R.drawable.presence_away, row(list, "5550002"));
		assertState(android.R.drawable.presence_offline, row(list, "5559999"));
		assertTrue(((ImageView) alice.findViewById(R.id.contact_image)).getDrawable() != null);
		people.findViewById(R.id.done_button).performClick();
		// Done with no row picked still returns a numbers array, of length 0.
		assertEquals(0, shadowOf(people).getResultIntent().getStringArrayExtra("numbers").length);

		// A local broadcast with a startims extra opens the conversation for that number, titled
		// with the contact name.
		LocalBroadcastManager.getInstance(root).sendBroadcast(
				new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", "5551234"));
		TestRuns.idle(0);
		ConversationActivity conversation = TestRuns.follow(ConversationActivity.class);
		assertEquals("Alice", conversation.getTitle().toString());
		ListView messages = (ListView) conversation.findViewById(R.id.message_list);
		((EditText) conversation.findViewById(R.id.message_field)).setText("Hello");
		conversation.findViewById(R.id.send_button).performClick();
		TestRuns.idle(0);
		assertArrayEquals(new String[] { "5551234", "Hello" }, engine.messagesSent.get(0));
		// The list holds the received Hi and the sent Hello; after the conversation was opened,
		// Alice's unread count is hidden in a fresh list.
		assertEquals(2, messages.getCount());
		people = menu(R.id.menu_ims_contacts, IMSPeopleSelectionActivity.class);
		assertEquals(View.GONE, row((ListView) people.findViewById(R.id.ims_contact_list), "Alice")
				.findViewById(R.id.notification).getVisibility());

		// Row 0 is Hi: copy puts it on the clipboard and delete then removes it, leaving Hello at
		// row 0 for the forward.
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(0), 0, messages.getItemIdAtPosition(0));
		popup(conversation, R.id.im_popup_me_copy_textview).performClick();
		ClipboardManager clipboard = (ClipboardManager) conversation.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(0), 0, messages.getItemIdAtPosition(0));
		popup(conversation, R.id.im_popup_me_delete_textview).performClick();
		TestRuns.idle(0);
		assertEquals(1, messages.getCount());

		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getChildAt(0), 0, messages.getItemIdAtPosition(0));
		popup(conversation, R.id.im_popup_me_forward_textview).performClick();
		// Forwarding picks targets through IMSPeopleSelectionActivity for a result; the picked
		// 5559999 receives Hello as the second recorded send.
		ShadowActivity.IntentForResult pick = shadowOf(conversation).getNextStartedActivityForResult();
		people = TestRuns.start(pick.intent, IMSPeopleSelectionActivity.class, null);
		row((ListView) people.findViewById(R.id.ims_contact_list), "5559999").performClick();
		people.findViewById(R.id.done_button).performClick();
		shadowOf(conversation).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
		assertArrayEquals(new String[] { "5559999", "Hello" }, engine.messagesSent.get(1));
	}

	@Test
	public void theChosenStateAndNoteAreSavedAndPublished() {
		StatusActivity status = menu(R.id.menu_status, StatusActivity.class);
		// Choosing busy publishes busy and labels the current state Busy.
		status.findViewById(R.id.ims_status_busy_chek).performClick();
		TestRuns.idle(0);
		assertEquals("busy", engine.publishedStatus);
		assertEquals("Busy", ((TextView) status.findViewById(R.id.ims_status_current_state)).getText().toString());
		// Lunch is confirmed with the positive button and Gone dismissed with the negative one, so
		// only Lunch is published and saved beside the busy state.
		for (String note : new String[] { "Lunch", "Gone" }) {
			status.findViewById(R.id.ims_status_layout).performClick();
			AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			((EditText) shadowOf(dialog).getView()).setText(note);
			dialog.getButton(note.equals("Lunch") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			TestRuns.idle(0);
		}
		assertEquals("Lunch", engine.publishedNote);
		assertEquals("Lunch", status.getSharedPreferences("MobileDialer", 0).getString("presence_note", null));
		assertEquals("busy", status.getSharedPreferences("MobileDialer", 0).getString("presence_status", null));
	}

	@Test
	public void aPickedPictureIsUploadedShownAndKeptAndAFailedUploadSaysSo() throws Exception {
		// Uploads go to a local UploadServer whose address is put into the fragment's static
		// upload URL.
		UploadServer server = new UploadServer(0);
		StatusFragment.uploadUrl = server.url();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// An 8 by 8 PNG in the cache dir is the picked picture; its file length is later compared
		// with the bytes the server received.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		StatusActivity status = menu(R.id.menu_status, StatusActivity.class);
		Bitmap placeholder = ((BitmapDrawable) ((ImageView) status.findViewById(R.id.ownerImage)).getDrawable()).getBitmap();
		// Attempt 0 answers the chooser with the file as data, attempt 1 with an empty intent
		// after the file is copied to the fragment's imageUri, and attempt 2 runs after the server
		// has stopped and must report failure.
		for (int attempt = 0; attempt < 3; attempt++) {
			status.findViewById(R.id.upload_image).performClick();
			ShadowActivity.IntentForResult chooser = shadowOf(status).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
			Intent result = new Intent().setData(Uri.fromFile(picture));
			if (attempt == 1) { // a camera app that answers with neither action nor data
				Uri shot = ((StatusFragment) status.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).imageUri;
				Files.copy(picture.toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				result = new Intent();
			}
			shadowOf(status).receiveResult(chooser.intent, Activity.RESULT_OK, result);
			// Toasts are cleared after each success, so this waits for the toast of the current
			// attempt.
			TestRuns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			if (attempt < 2) {
				assertEquals("Profile picture uploaded", ShadowToast.getTextOfLatestToast());
				// The server keeps uploads under the account name; removing the entry leaves
				// nothing for the next attempt to match by mistake.
				assertEquals(picture.length(), server.pictures.remove("alice").length);
				TestRuns.idle(0);
				assertNotEquals(placeholder, ((BitmapDrawable) ((ImageView) status.findViewById(R.id.ownerImage)).getDrawable()).getBitmap());
				((ImageView) status.findViewById(R.id.ownerImage)).setImageBitmap(placeholder);
				ShadowToast.reset();
			}
			if (attempt == 1) {
				server.stop();
			}
		}
		assertEquals("Profile picture upload failed", ShadowToast.getTextOfLatestToast());
		// A new status screen shows the uploaded picture, not the placeholder, so a successful
		// upload is kept after a later failure.
		status = menu(R.id.menu_status, StatusActivity.class);
		assertNotEquals(placeholder, ((BitmapDrawable) ((ImageView) status.findViewById(R.id.ownerImage)).getDrawable()).getBitmap());
	}
}
