package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the dialer's registration broadcast: the IM button is enabled only while registered.
 */
final class ShowDetailsFragmentReceiver extends BroadcastReceiver {
    private final ShowDetailsFragment fragment;

    ShowDetailsFragmentReceiver(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.imsButton.setEnabled(intent.getBooleanExtra("registered", false));
    }
}
