/*
 * Adds three activity tabs, dialer first, so index 0 is the dialer that returnToDialer selects,
 * and opens the other screens from the options menu by item id. The dialer activity stores itself
 * in the dialer field when created, and onNumberSelected relies on that field.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSPeopleSelectionActivity;
import com.elvalio.itelmobiledialer.ims.StatusActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The program's start: tabs for the dialer, the call log and the phone book, and an options menu
 * for the screens that no tab holds.
 */
public class RootActivity extends TabActivity {
	/** Set by the dialer tab when it is created. */
	ITelMobileDialerGUI dialer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabs = getTabHost();
		tabs.addTab(tabs.newTabSpec("dialer").setIndicator("Dialer")
				.setContent(new Intent(this, ITelMobileDialerGUI.class)));
		tabs.addTab(tabs.newTabSpec("calllog").setIndicator("Call log")
				.setContent(new Intent(this, CallLogActivity.class)));
		tabs.addTab(tabs.newTabSpec("phonebook").setIndicator("Phone book")
				.setContent(new Intent(this, PhoneBookContainerActivity.class)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.root_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item starts its screen and reports the selection handled; other ids go to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.menu_status:
			startActivity(new Intent(this, StatusActivity.class));
			return true;
		case R.id.menu_ims_contacts:
			startActivity(new Intent(this, IMSPeopleSelectionActivity.class));
			return true;
		case R.id.menu_topup:
			startActivity(new Intent(this, MobileTopUpActivity.class));
			return true;
		case R.id.menu_topup_log:
			startActivity(new Intent(this, TopUpLogReportActivity.class));
			return true;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void returnToDialer() {
		getTabHost().setCurrentTab(0);
	}

	/** Shows the dialer with the number filled in. */
	public void onNumberSelected(String number) {
		// The tab is switched first; dialer is set only once the dialer tab's activity exists, so
		// this requires that tab to have been created.
		returnToDialer();
		dialer.setNumber(number);
	}

	/**
	 * Lets a child tab hand its back press to the tab host, so back acts on the whole tabbed
	 * screen.
	 */
	public void onChildBackPressed() {
		onBackPressed();
	}
}
