package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/**
 * Closes the note dialog and keeps the note as it was.
 */
final class StatusCancelListener implements DialogInterface.OnClickListener {

    StatusCancelListener(StatusFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
