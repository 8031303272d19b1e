package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;

/**
 * Backing out of the connecting dialog stops the task and leaves the top-up screen.
 */
final class MobileCancelListener implements DialogInterface.OnCancelListener {
    private final MobileTopUpTask task;

    MobileCancelListener(MobileTopUpTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
        task.activity.finish();
    }
}
