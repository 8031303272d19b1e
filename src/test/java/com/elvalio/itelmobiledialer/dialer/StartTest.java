/*
 * Covers start-up and the about screen: the tabbed RootActivity, its hand-off of a chosen number
 * to the dialer tab, the boot broadcast and its autostart check, and AboutActivity's version,
 * registration status, sharing, page links and contact dialog. Each test resets shared state
 * through TestRuns and reads outcomes from views, shared preferences and the intents the shadowed
 * application or activity records.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The application context, used to send broadcasts, edit preferences and read the activities
	 * it starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
	}

	@Test
	public void theRootOpensOnTheDialerAndItsMenuOpensAbout() {
		RootActivity root = TestRuns.startRoot();
		assertEquals("dialer", root.getTabHost().getCurrentTabTag());
		shadowOf(root).clickMenuItem(R.id.menu_about);
		TestRuns.follow(AboutActivity.class);
	}

	@Test
	public void aSelectedNumberFillsTheDialerAndBackAtTheRootCloses() {
		RootActivity root = TestRuns.startRoot();
		ITelMobileDialerGUI dialer = TestRuns.startTab(root, "dialer", ITelMobileDialerGUI.class);
		// Selecting a number switches to the first tab and puts the number into the dialer's
		// field.
		root.onNumberSelected("5551234");
		assertEquals(0, root.getTabHost().getCurrentTab());
		assertEquals("5551234", ((EditText) dialer.findViewById(R.id.number_field)).getText().toString());
		// A back press forwarded from a child tab finishes the root.
		root.onChildBackPressed();
		assertTrue(root.isFinishing());
	}

	@Test
	public void bootOpensTheRootUnlessAutoStartIsOff() {
		// With no autostart preference saved, booting starts RootActivity; writing autostart as 0
		// stops the second boot from starting anything.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestRuns.idle(0);
		assertEquals(RootActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		app.getSharedPreferences("MobileDialer", 0).edit().putInt("autostart", 0).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestRuns.idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersionAndTheRegistrationAsItChanges() {
		// The saved username is what the about text shows in Registered as alice.
		app.getSharedPreferences("MobileDialer", 0).edit().putString("username", "alice").commit();
		TestRuns.startTab(TestRuns.startRoot(), "dialer", ITelMobileDialerGUI.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutAppVersion)).getText().toString());
		assertEquals("Registered as alice", ((TextView) about.findViewById(R.id.info)).getText().toString());
		assertIcon(R.drawable.active, about);
		// Registering with an empty name updates the already open about screen to No account saved
		// and the inactive icon.
		SIPProvider.getInstance().register("");
		TestRuns.idle(0);
		assertEquals("No account saved", ((TextView) about.findViewById(R.id.info)).getText().toString());
		assertIcon(R.drawable.inactive, about);
	}

	/**
	 * Compares the resource the status icon's background was created from, not its pixels.
	 */
	private static void assertIcon(int resource, AboutActivity about) {
		ImageView icon = (ImageView) about.findViewById(R.id.registration_status);
		assertEquals(resource, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutSharesOpensThePagesAndItsContactDialogCallsTextsAndMails() {
		TestRuns.startTab(TestRuns.startRoot(), "dialer", ITelMobileDialerGUI.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.share_button).performClick();
		// Sharing goes through a chooser whose wrapped intent carries share_text as EXTRA_TEXT.
		Intent share = TestRuns.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals(about.getString(R.string.share_text),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.facebookpagelink_button).performClick();
		assertEquals(about.getString(R.string.facebook_page_link), TestRuns.nextStarted().getDataString());
		about.findViewById(R.id.twitterpagelink_button).performClick();
		assertEquals(about.getString(R.string.twitter_page_link), TestRuns.nextStarted().getDataString());

		// The contact dialog is reopened before each choice: SMS opens smsto: with the contact
		// number, email puts contact_email first in EXTRA_EMAIL, and call opens the call screen
		// with the number in its number extra.
		String number = about.getString(R.string.contact_number);
		about.findViewById(R.id.contactus_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_us_sms_button).performClick();
		TestRuns.idle(0);
		assertEquals("smsto:" + number, TestRuns.nextStarted().getDataString());
		about.findViewById(R.id.contactus_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_us_email_button).performClick();
		assertEquals(about.getString(R.string.contact_email),
				TestRuns.nextStarted().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.contactus_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.contact_us_call_button).performClick();
		TestRuns.idle(0);
		assertEquals(number, TestRuns.follow(CallFrameGUIActivity.class).getIntent().getStringExtra("number"));
	}
}
