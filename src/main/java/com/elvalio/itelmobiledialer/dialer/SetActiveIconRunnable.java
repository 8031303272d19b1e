/*
 * Captures the activity and drawable id at construction; run looks the view up each time, so the
 * activity must still show a registration_status ImageView.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.widget.ImageView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * Sets the screen's registration icon on the UI thread.
 */
final class SetActiveIconRunnable implements Runnable {
	private final Activity activity;
	private final int resource;

	SetActiveIconRunnable(Activity activity, int resource) {
		this.activity = activity;
		this.resource = resource;
	}

	@Override
	public void run() {
		((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resource);
	}
}
