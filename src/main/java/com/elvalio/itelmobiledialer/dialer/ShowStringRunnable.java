/*
 * Captures the activity and text at construction; run finds the info TextView anew each time, so
 * the activity's layout must hold one.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * Sets the screen's status text on the UI thread.
 */
final class ShowStringRunnable implements Runnable {
	private final Activity activity;
	private final String message;

	ShowStringRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.info)).setText(message);
	}
}
