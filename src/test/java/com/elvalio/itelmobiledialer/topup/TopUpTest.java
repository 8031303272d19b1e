/*
 * Robolectric tests of the top-up screens against a TopUpServer that runs on the loopback address.
 * setUp starts the server on a free port and stores the username, the password and that port in
 * the MobileDialer preferences before it starts the root activity; tearDown closes the server.
 * menu opens a screen from the root activity's options menu and returns the activity it started.
 * waitForInfo waits until the info text equals a given reply message exactly, and assertImage
 * checks which drawable the status image was created from.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestRuns;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.standin.TopUpServer;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
	private TopUpServer server;
	private RootActivity root;

	@Before
	public void setUp() throws Exception {
		TestRuns.reset();
		// Port 0 lets the server choose a free port; getPort reports it so the app can be pointed
		// at it.
		server = new TopUpServer(new File("stubs/topup-data.json"), 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().putString("username", "alice")
				.putString("password", "secret").putInt("topup_port", server.getPort()).commit();
		root = TestRuns.startRoot();
	}

	@After
	public void tearDown() throws Exception {
		// The first two tests close the server already; closing a ServerSocket or Socket that is
		// already closed does nothing.
		server.close();
	}

	private <T extends Activity> T menu(int item, Class<T> type) {
		shadowOf(root).clickMenuItem(item);
		return TestRuns.follow(type);
	}

	private static void waitForInfo(Activity screen, String text) throws Exception {
		TestRuns.waitFor(() -> ((TextView) screen.findViewById(R.id.info)).getText().toString().equals(text));
	}

	private static void assertImage(int image, Activity screen) {
		assertEquals(image, shadowOf(screen.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theAccountServicesQueryTopUpAndLogWorkAgainstTheServer() throws Exception {
		MobileTopUpActivity topUp = menu(R.id.menu_topup, MobileTopUpActivity.class);
		// The first message comes from the server's info reply, with the balance formatted to two
		// decimals. Selecting service 1 then sends an amounts request, whose message lists that
		// service's amounts instead.
		waitForInfo(topUp, "Account alice: balance 20.00 USD\nAirtime: 5.00, 10.00, 20.00");
		assertEquals(2, topUp.operatorSpinner.getCount());
		topUp.serviceSpinner.setSelection(1);
		waitForInfo(topUp, "Account alice: balance 20.00 USD\nData bundle: 3.00, 8.00");

		((EditText) topUp.findViewById(R.id.number_field)).setText("0171234567");
		// The same number is checked against two operators: operator 1 rejects it and shows the
		// failure image, while operator 0 accepts it and shows the success image.
		topUp.operatorSpinner.setSelection(1);
		topUp.findViewById(R.id.query_button).performClick();
		waitForInfo(topUp, "0171234567 is not a Telco number");
		assertImage(R.drawable.ic_mtu_failure, topUp);
		topUp.operatorSpinner.setSelection(0);
		TestRuns.idle(0);
		topUp.findViewById(R.id.query_button).performClick();
		waitForInfo(topUp, "0171234567 is a Mobi number");
		assertImage(R.drawable.ic_mtu_success, topUp);

		// Amount 1 is 10.00; the balance of 20 covers it, so the server takes it and the account
		// is left at 10 while the top-up stays pending.
		topUp.amountSpinner.setSelection(1);
		topUp.findViewById(R.id.topup_button).performClick();
		TestRuns.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ConfirmTopUpActivity confirm = TestRuns.follow(ConfirmTopUpActivity.class);
		assertEquals("Top-up of 10.00 to 0171234567 is pending", ((TextView) confirm.findViewById(R.id.info)).getText().toString());
		assertImage(R.drawable.ic_mtu_pending, confirm);
		assertEquals(10, server.balance("alice"), 0.001);

		TopUpLogReportActivity log = menu(R.id.menu_topup_log, TopUpLogReportActivity.class);
		TestRuns.idle(0);
		ListView list = (ListView) log.findViewById(R.id.topup_log);
		// Two rows: a date header at 0 and the top-up at 1, as the header test below lays out for
		// a single day.
		assertEquals(2, list.getCount());
		assertEquals(R.drawable.ic_mtu_pending, shadowOf(list.getChildAt(1).findViewById(R.id.pcl_type).getBackground()).getCreatedFromResId());
		assertEquals("Amount: 10.00", ((TextView) list.getChildAt(1).findViewById(R.id.pcl_duration)).getText().toString());
		// Refresh asks the server for the status of the pending top-up; since its amount was
		// covered, the server reports it done, and the row's image turns to success.
		log.findViewById(R.id.refresh_button).performClick();
		waitForInfo(log, "1 top-ups updated");
		TestRuns.idle(0);
		list = (ListView) log.findViewById(R.id.topup_log);
		assertEquals(R.drawable.ic_mtu_success, shadowOf(list.getChildAt(1).findViewById(R.id.pcl_type).getBackground()).getCreatedFromResId());

		// Closing the server also closes the app's open connection, which the app reports in a
		// toast.
		server.close();
		TestRuns.waitFor(() -> "The server closed the connection".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void withTheServerDownTheScreensSaySoAndANoPendingRefreshShowsTheLog() throws Exception {
		// With the server closed before the screen opens, the top-up screen reports the failure
		// and finishes, and a refresh on the log screen fails too.
		server.close();
		MobileTopUpActivity topUp = menu(R.id.menu_topup, MobileTopUpActivity.class);
		TestRuns.waitFor(() -> "Not connected to the server".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(topUp.isFinishing());

		TopUpLogReportActivity log = menu(R.id.menu_topup_log, TopUpLogReportActivity.class);
		log.findViewById(R.id.refresh_button).performClick();
		TestRuns.waitFor(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void headersStandBeforeEachDaysRows() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "date" });
		long day = 86400000L;
		// The first two dates are 1 ms apart just after the start of day 5, so they fall on the
		// same day in any time zone, while 3 * day falls on another day.
		for (long date : new long[] { 5 * day + 2, 5 * day + 1, 3 * day }) {
			cursor.addRow(new Object[] { date });
		}
		// getView returns null because only the counts and view types are checked here.
		CursorListAdapter adapter = new CursorListAdapter(cursor, "date") {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				return null;
			}
		};
		// Three rows plus one header for each of the two days gives 5.
		assertEquals(5, adapter.getCount());
		int[] types = { 1, 0, 0, 1, 0 };
		int[] rows = { -1, 0, 1, -1, 2 };
		for (int position = 0; position < 5; position++) {
			assertEquals(types[position], adapter.getItemViewType(position));
			if (types[position] == 0) {
				// headerCounts holds the number of headers up to each position, so subtracting it
				// gives the cursor row: position 4 minus 2 headers is row 2.
				assertEquals(rows[position], position - adapter.headerCounts.get(position));
			}
		}
	}
}
