package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the About screen's registration icon and status text in step with the dialer's broadcast.
 */
final class DialpadIntentReceiver extends BroadcastReceiver {
	private final AboutActivity activity;

	DialpadIntentReceiver(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.setActiveIcon(intent.getBooleanExtra("registered", false));
		activity.postStatus(intent.getStringExtra("status"));
	}
}
