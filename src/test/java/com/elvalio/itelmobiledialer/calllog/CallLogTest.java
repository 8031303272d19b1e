/*
 * Drives the call log tab as a user would. Each test starts from reset singletons and one saved
 * contact for 5551234, then opens the tab and waits until both the main fragment and the
 * call-through fragment have loaded a cursor. The tests cover day headers and row contents,
 * paging, deleting in edit mode on both pages, and the restyling of the tabs when the pager moves.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
	/**
	 * One day in milliseconds, used to place calls on earlier days relative to now.
	 */
	private static final long DAY = 86400000L;
	/**
	 * JUnit makes a new instance for each test, so every call a test adds shares this one
	 * reference time.
	 */
	private final long now = System.currentTimeMillis();
	private CallLogHelper calls;
	private RootActivity root;

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
		TestRuns.useContacts();
		TestRuns.addContact("Alice", false, null, "5551234");
		// Fetched after reset, so this is the new instance bound to this run's application.
		calls = CallLogHelper.getInstance(RuntimeEnvironment.getApplication());
		root = TestRuns.startRoot();
	}

	private CallLogActivity openLog() throws Exception {
		CallLogActivity log = TestRuns.startTab(root, "calllog", CallLogActivity.class);
		// Both fragments load in the background, so the test touches their lists only after both
		// cursors exist.
		TestRuns.waitFor(() -> log.logFragment.cursor != null && log.secondLogFragment.cursor != null);
		return log;
	}

	private static ListView list(CallLogFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.list_call_logs);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void reloaded(CallLogFragment fragment, int rows) throws Exception {
		// After the count matches, one more idle lets the ListView lay out the new rows before a
		// test reads its children.
		TestRuns.waitFor(() -> fragment.adapter.getCount() == rows);
		TestRuns.idle(0);
	}

	@Test
	public void theLogShowsCallsNewestFirstUnderDayHeadersAndATapFillsTheDialer() throws Exception {
		calls.addCallLog("5559999", 0, 2, now - DAY);
		// A duration of 65 seconds should show as 1:05: 65 / 60 gives 1 minute, and 65 % 60 gives
		// 5, padded to 05.
		calls.addCallLog("5551234", 65, 0, now);
		// Type 3 is the kind that the call-through page lists, as the end of this test checks.
		calls.addCallLog("5550000", 0, 3, now - 3 * DAY);
		ITelMobileDialerGUI dialer = TestRuns.startTab(root, "dialer", ITelMobileDialerGUI.class);
		CallLogActivity log = openLog();
		// The calls fall on three different days, so each of the three rows carries its own day
		// header.
		reloaded(log.logFragment, 3);
		ListView list = list(log.logFragment);
		View row = list.getChildAt(0);
		assertEquals("Today", text(row, R.id.header));
		assertEquals("Alice", text(row, R.id.pcl_name));
		assertEquals("5551234", text(row, R.id.pcl_number));
		assertEquals("1:05", text(row, R.id.pcl_duration));
		assertEquals(android.R.drawable.sym_call_outgoing,
				shadowOf(row.findViewById(R.id.pcl_type).getBackground()).getCreatedFromResId());
		assertEquals("Yesterday", text(list.getChildAt(1), R.id.header));
		assertEquals("5559999", text(list.getChildAt(1), R.id.pcl_name));
		// With no matching contact, the number goes in the name view and Unknown in the number
		// view.
		assertEquals("Unknown", text(list.getChildAt(1), R.id.pcl_number));
		// Days before yesterday show the date in the dd, MMM yyyy pattern.
		assertEquals(new SimpleDateFormat("dd, MMM yyyy").format(new Date(now - 3 * DAY)), text(list.getChildAt(2), R.id.header));

		// Tapping a row puts its number into the dialer tab that was started earlier.
		row.findViewById(R.id.log_item).performClick();
		assertEquals("5551234", ((EditText) dialer.findViewById(R.id.number_field)).getText().toString());

		// The call-through log holds only the call-through call.
		reloaded(log.secondLogFragment, 1);
		row = list(log.secondLogFragment).getChildAt(0);
		assertEquals("5550000", text(row, R.id.pcl_name));
		assertEquals(R.drawable.outgoing_callthrough,
				shadowOf(row.findViewById(R.id.pcl_type).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pagingLoadsFiftyMoreRowsUntilALoadBringsNoNewRow() throws Exception {
		// 120 calls one second apart, with a lower i meaning a newer call.
		for (int i = 0; i < 120; i++) {
			calls.addCallLog("555" + i, i, 0, now - i * 1000);
		}
		CallLogFragment fragment = openLog().logFragment;
		// Selecting the last row should load the next rows: 50 at first, then 100, then the last
		// 20 for 120.
		for (int rows : new int[] { 50, 100, 120 }) {
			reloaded(fragment, rows);
			list(fragment).setSelection(rows - 1);
			TestRuns.idle(0);
		}
		// Once a load brings no new row, loadComplete is set and the count stays at 120.
		TestRuns.waitFor(() -> fragment.loadComplete);
		assertEquals(120, fragment.adapter.getCount());
	}

	@Test
	public void editModeDeletesTheCheckedCallsOneCallOrAll() throws Exception {
		CallLogActivity log = openLog();
		CallLogFragment fragment = log.logFragment;
		View header = fragment.getView().findViewById(R.id.select_all_header);
		log.findViewById(R.id.delete_call_log).performClick();
		// With no calls, the delete button does not enter edit mode, so the select-all header
		// stays hidden.
		assertEquals(View.GONE, header.getVisibility());

		for (int i = 0; i < 5; i++) {
			calls.addCallLog("555000" + i, 0, 0, now - i);
		}
		reloaded(fragment, 5);
		ListView list = list(fragment);
		// A long press enters edit mode and shows the select-all header.
		list.getChildAt(0).findViewById(R.id.log_item).performLongClick();
		assertEquals(View.VISIBLE, header.getVisibility());
		// In edit mode, tapping a row and tapping its checkbox both check a call; deleting removes
		// those two and leaves three, with 5550002 on top.
		list.getChildAt(0).findViewById(R.id.log_item).performClick();
		list.getChildAt(1).findViewById(R.id.item_select).performClick();
		fragment.getView().findViewById(R.id.take_action).performClick();
		reloaded(fragment, 3);
		assertEquals(View.GONE, header.getVisibility());
		assertEquals("5550002", text(list.getChildAt(0), R.id.pcl_name));

		log.findViewById(R.id.delete_call_log).performClick();
		list.getChildAt(0).findViewById(R.id.log_item).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		reloaded(fragment, 2);

		// On the call-through page, select-all deletes the call-through calls alone.
		calls.addCallLog("5550009", 0, 3, now);
		// The new call-through call appears on both pages, so both reload: one row on the
		// call-through page and three on the main page.
		CallLogFragment through = log.secondLogFragment;
		reloaded(through, 1);
		reloaded(fragment, 3);
		list(through).getChildAt(0).findViewById(R.id.log_item).performLongClick();
		through.getView().findViewById(R.id.edit_option_select_all).performClick();
		through.getView().findViewById(R.id.take_action).performClick();
		reloaded(through, 0);
		// Deleting on the call-through page removes the call from the main page as well.
		reloaded(fragment, 2);

		log.findViewById(R.id.delete_call_log).performClick();
		// Select-all on the main page checks every remaining call, and the action deletes them
		// all.
		fragment.getView().findViewById(R.id.edit_option_select_all).performClick();
		fragment.getView().findViewById(R.id.take_action).performClick();
		reloaded(fragment, 0);
	}

	/** The pager's scroll runs its course, as the frames that draw it would. */
	private static void settle(CallLogActivity log) {
		// computeScroll is called by hand because no frames are drawn here, and it is called twice
		// so the scroller reaches its end.
		TestRuns.idle(1000);
		log.findViewById(R.id.call_log_pager).computeScroll();
		log.findViewById(R.id.call_log_pager).computeScroll();
	}

	@Test
	public void theTabsRestyleAndPagingLeavesEditMode() throws Exception {
		calls.addCallLog("5550000", 0, 3, now);
		CallLogActivity log = openLog();
		reloaded(log.secondLogFragment, 1);
		log.middleTab.performClick();
		settle(log);
		// The selected tab's text turns opaque white and the other tab's turns opaque black.
		assertEquals(0xFFFFFFFF, log.middleTab.getCurrentTextColor());
		assertEquals(0xFF000000, log.leftTab.getCurrentTextColor());
		log.findViewById(R.id.delete_call_log).performClick();
		assertTrue(log.secondLogFragment.editMode);
		log.leftTab.performClick();
		// Moving to the other page leaves edit mode at once, before the scroll settles.
		assertEquals(false, log.secondLogFragment.editMode);
		settle(log);
		assertEquals(0xFFFFFFFF, log.leftTab.getCurrentTextColor());
	}
}
