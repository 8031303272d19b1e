/*
 * Robolectric tests of the phone book screens. Before each test, setUp fills the contacts through
 * TestRuns with three contacts and starts the root activity: a starred one with a 100 x 400 PNG
 * photo and two numbers, and two others with one number each. openPhoneBook opens the phonebook
 * tab and collects every broadcast sent on the dialer action into toDialer, so tests can check the
 * startcall, startsms and startims extras in the order they were sent. page moves the pager to a
 * position and fetches that page's contact list, and row reads a list row's text.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
	private RootActivity root;
	/**
	 * Id that addContact returned for the starred contact; the details test uses it to check that
	 * contact's favourite flag after the star is clicked.
	 */
	private long alice;
	/**
	 * Filled by the receiver that openPhoneBook registers, in arrival order, so index 0 is the
	 * first intent sent after the tab opened.
	 */
	private final ArrayList<Intent> toDialer = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
		TestRuns.useContacts();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A tall 100 x 400 photo; the full-screen details test relies on this shape when it checks
		// the height of the cropped band.
		Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The arguments are the name, the starred flag, the photo bytes and then the phone
		// numbers, kept in this order.
		alice = TestRuns.addContact("alice", true, png.toByteArray(), "+1 (555) 123-4567", "5550001");
		TestRuns.addContact("Bob", false, null, "5550002");
		TestRuns.addContact("2Pac", false, null, "5550003");
		root = TestRuns.startRoot();
	}

	private PhoneBookContainerActivity openPhoneBook() {
		PhoneBookContainerActivity book = TestRuns.startTab(root, "phonebook", PhoneBookContainerActivity.class);
		// Registered only after the tab has started, so broadcasts sent while it opens are not
		// collected.
		LocalBroadcastManager.getInstance(book).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				toDialer.add(intent);
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		return book;
	}

	private static PhoneBookFrargment phoneBook(PhoneBookContainerActivity book) {
		return (PhoneBookFrargment) book.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * The page is made current and TestRuns.idle is called before instantiateItem, which is
	 * expected to return that page's Fragment with its view already built.
	 */
	private static ListView page(PhoneBookContainerActivity book, int position) {
		ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
		pager.setCurrentItem(position);
		TestRuns.idle(0);
		return (ListView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, position))
				.getView().findViewById(R.id.contact_list);
	}

	/**
	 * The position counts visible children, not adapter items, so after the list scrolls, row 0 is
	 * the first visible contact.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getChildAt(position)).getText().toString();
	}

	@Test
	public void thePagesListFavouritesAndAllContactsWithTheirIndexAndTheTabsMoveThePager() {
		// Extra contacts under Z are added before the tab opens, giving the all-contacts list
		// enough rows below the Z group for position 3 to become its first visible row.
		for (int i = 0; i < 10; i++) {
			TestRuns.addContact("Zoe " + i, false, null, "555010" + i);
		}
		PhoneBookContainerActivity book = openPhoneBook();
		PhoneBookFrargment fragment = phoneBook(book);
		ViewPager pager = (ViewPager) book.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, fragment.subscribedTab.getVisibility());
		ListView all = page(book, 2);
		// The order ignores case and puts digits first: a plain character comparison would put
		// "Bob" ('B' is 66) ahead of "alice" ('a' is 97).
		assertEquals("2Pac", row(all, 0));
		assertEquals("alice", row(all, 1));
		assertEquals("Bob", row(all, 2));
		ViewGroup index = (ViewGroup) ((View) all.getParent()).findViewById(R.id.side_index);
		assertEquals("#", ((TextView) index.getChildAt(0)).getText().toString());
		// Four entries here: "#" for the name starting with a digit, then A, B and Z for the other
		// first letters.
		assertEquals(4, index.getChildCount());
		View last = index.getChildAt(3);
		assertEquals("Z", ((TextView) last).getText().toString());
		// A touch at the vertical middle of the Z entry scrolls the list to the first Z name. That
		// name is at position 3, after the three contacts whose names sort before it.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, (last.getTop() + last.getBottom()) / 2, 0));
		TestRuns.idle(0);
		assertEquals(3, all.getFirstVisiblePosition());
		assertEquals("Zoe 0", row(all, 0));

		ArrayList<View> labelled = new ArrayList<View>();
		// The first view whose text contains "Favourites" is clicked, and the page it makes
		// current lists only the one starred contact.
		fragment.rootView.findViewsWithText(labelled, "Favourites", View.FIND_VIEWS_WITH_TEXT);
		labelled.get(0).performClick();
		ListView favourites = page(book, pager.getCurrentItem());
		assertEquals(1, favourites.getCount());
		assertEquals("alice", row(favourites, 0));

		fragment.favouritesTab.performClick();
		assertEquals(2, pager.getCurrentItem());
		// The clicked tab's text turns white and the all tab's turns black; the same colours are
		// checked again after the subscribed tab is clicked.
		assertEquals(0xFFFFFFFF, fragment.favouritesTab.getCurrentTextColor());
		assertEquals(0xFF000000, fragment.allTab.getCurrentTextColor());
		fragment.subscribedTab.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xFFFFFFFF, fragment.subscribedTab.getCurrentTextColor());
	}

	@Test
	public void withoutInstantMessagesTheImTabIsHidden() throws Exception {
		// The IM flag is set on the SIPProvider singleton before the tab opens, so the pager is
		// built with one page fewer.
		SIPProvider.getInstance().IM = false;
		PhoneBookContainerActivity book = openPhoneBook();
		assertEquals(2, ((ViewPager) book.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.GONE, phoneBook(book).subscribedTab.getVisibility());
	}

	@Test
	public void aContactsDetailsCallTextStarAndBackStepByStep() {
		PhoneBookContainerActivity book = openPhoneBook();
		ListView all;
		all = page(book, 2);
		// Row 1 of the all-contacts page is the starred contact, which sorts second after the name
		// starting with a digit; the click opens its details as a fragment inside the same
		// activity.
		all.performItemClick(all.getChildAt(1), 1, all.getItemIdAtPosition(1));
		TestRuns.idle(0);
		assertNotNull(book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
		assertEquals("alice", ((TextView) book.findViewById(R.id.display_name)).getText().toString());
		assertNotNull(((ImageView) book.findViewById(R.id.contact_image)).getDrawable());
		ListView numbers = (ListView) book.findViewById(R.id.phoneno);
		assertEquals(2, numbers.getCount());
		View bar = book.findViewById(R.id.show_options_layout);
		// The options bar stays hidden until a number is picked; each action below is preceded by
		// a click on the number it applies to.
		assertEquals(View.GONE, bar.getVisibility());

		numbers.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		book.findViewById(R.id.call_button).performClick();
		numbers.getChildAt(1).performClick();
		book.findViewById(R.id.sms_button).performClick();
		numbers.getChildAt(1).performClick();
		book.findViewById(R.id.ims_button).performClick();
		TestRuns.idle(0);
		// The call goes out with only the digits of "+1 (555) 123-4567", while the second number,
		// already plain, is passed unchanged for SMS and IM.
		assertEquals("15551234567", toDialer.get(0).getStringExtra("startcall"));
		assertEquals("5550001", toDialer.get(1).getStringExtra("startsms"));
		assertEquals("5550001", toDialer.get(2).getStringExtra("startims"));
		assertEquals(View.GONE, bar.getVisibility());

		book.findViewById(R.id.fav).performClick();
		// Clicking the star turns the favourite flag off for the contact that setUp starred, and
		// the button then shows the star-off drawable.
		assertFalse(ContactHelper.isFavourite(book, "" + alice));
		assertEquals(android.R.drawable.btn_star_big_off,
				shadowOf(book.findViewById(R.id.fav).getBackground()).getCreatedFromResId());

		numbers.getChildAt(0).performClick();
		// Back is handled in layers: with a number picked, it first hides the options bar and
		// leaves the numbers clickable, then it removes the details fragment, and only then does
		// it finish the root activity.
		book.onBackPressed();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(numbers.isClickable());
		book.onBackPressed();
		TestRuns.idle(0);
		assertEquals(null, book.getSupportFragmentManager().findFragmentByTag("showDetailsFragment"));
		all = page(book, 2);
		// After the details are closed, the list sits three levels below the pager again, so the
		// contact pages are shown once more.
		assertEquals(book.findViewById(R.id.viewPager), all.getParent().getParent().getParent());
		book.onBackPressed();
		// The root activity, not the tab activity, is checked, because the tab lives inside it.
		assertTrue(root.isFinishing());
	}

	@Test
	public void theFullScreenDetailsCropTheirPhotoFollowADragAndCloseOnAButton() {
		PhoneBookContainerActivity book = openPhoneBook();
		ListView favourites = page(book, 0);
		// Opening the favourite from page 0 starts ShowDetailsActivity as its own activity;
		// TestRuns.follow returns it.
		favourites.performItemClick(favourites.getChildAt(0), 0, favourites.getItemIdAtPosition(0));
		ShowDetailsActivity details = TestRuns.follow(ShowDetailsActivity.class);
		assertEquals("alice", ((TextView) details.findViewById(R.id.display_name)).getText().toString());
		ImageView photo = (ImageView) details.findViewById(R.id.contact_image);
		Bitmap cropped = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// 100 x 400 scaled to the 320 px screen is 320 x 1280; the band is 160 dp, 160 px here.
		assertEquals(160, cropped.getHeight());

		long time = 0;
		// A drag of 100 px downwards (from y 10 to 110) makes the shown band taller than 160 px
		// while the finger is down; lifting it brings back the first crop.
		details.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
		details.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		details.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 110, 0));
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() > 160);
		details.onTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, 110, 0));
		assertEquals(cropped, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		// A broadcast on the dialpad action that says the account is not registered disables the
		// IM button on the details screen.
		Intent registration = new Intent("com.elvalio.dialer.dialpad_intent_filter").putExtra("registered", false);
		LocalBroadcastManager.getInstance(details).sendBroadcast(registration);
		TestRuns.idle(0);
		assertFalse(details.findViewById(R.id.ims_button).isEnabled());

		((ListView) details.findViewById(R.id.phoneno)).getChildAt(1).performClick();
		// Back while a number is picked does not finish the activity.
		details.onBackPressed();
		assertFalse(details.isFinishing());
		((ListView) details.findViewById(R.id.phoneno)).getChildAt(1).performClick();
		details.findViewById(R.id.call_button).performClick();
		TestRuns.idle(0);
		// Calling the picked second number finishes the details screen and sends startcall with
		// that number, as the first intent this test collected.
		assertTrue(details.isFinishing());
		assertEquals("5550001", toDialer.get(0).getStringExtra("startcall"));
	}
}
