/*
 * Passes the click on to the static StatusFragment.openImageChooser, with the fragment this
 * listener was built for.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Opens the chooser for a new profile picture.
 */
final class UploadImageClickListener implements View.OnClickListener {
    private final StatusFragment fragment;

    UploadImageClickListener(StatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StatusFragment.openImageChooser(fragment);
    }
}
