package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * On the dialer's registration broadcast: instant messages go out only while registered, so the
 * IM button is enabled then alone.
 */
final class ShowDetailsActivityReceiver extends BroadcastReceiver {
    private final ShowDetailsActivity activity;

    ShowDetailsActivityReceiver(ShowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.optionsLayout.findViewById(R.id.ims_button).setEnabled(intent.getBooleanExtra("registered", false));
    }
}
