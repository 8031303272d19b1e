/*
 * start connects the app to local servers, builds RootActivity through TestRuns, and then prints
 * three things in order: the labels of the known tabs, the titles of the options menu, and every
 * visible text view of the dialer tab, depth first.
 */
package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.StatusFragment;
import com.elvalio.itelmobiledialer.standin.TopUpServer;
import com.elvalio.itelmobiledialer.standin.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

/**
 * The program's start under Robolectric as its host (not part of the test suite):
 * mvn -q test -Dtest=ProgramStart
 * registers the contacts stand-in, starts the upload and top-up stand-ins and points the app at
 * them, starts RootActivity and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		TestRuns.useContacts();
		// The status screen reads its upload URL from this static field, so it is set before any
		// activity starts.
		StatusFragment.uploadUrl = new UploadServer(0).url();
		TopUpServer topUp = new TopUpServer(new File("stubs/topup-data.json"), 0);
		// The port is stored before RootActivity starts because TopUpConnection reads topup_port
		// from the MobileDialer preferences when it connects; the host keeps its default.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putInt("topup_port", topUp.getPort()).commit();
		RootActivity root = TestRuns.startRoot();
		for (String tag : new String[] { "dialer", "calllog", "phonebook" }) {
			TabHost.TabSpec tab = shadowOf(root.getTabHost()).getSpecByTag(tag);
			// A tag that the tab host lacks gives null and is skipped.
			if (tab != null) {
				System.out.println("Tab: " + shadowOf(tab).getIndicatorLabel());
			}
		}
		Menu menu = new RoboMenu(root);
		// The menu is built by calling onCreateOptionsMenu directly on a RoboMenu, whose items are
		// then listed.
		root.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		print(TestRuns.startTab(root, "dialer", ITelMobileDialerGUI.class).getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints its hint in parentheses, so empty fields still show what they
			// ask for.
			System.out.println(text.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
