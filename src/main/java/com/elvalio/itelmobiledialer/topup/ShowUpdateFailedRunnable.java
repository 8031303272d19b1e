/*
 * Shows a long update-failed alert toast in the log report activity held by TopUpLogLoadTask,
 * which posts it when connecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ShowUpdateFailedRunnable implements Runnable
{
    final TopUpLogLoadTask task;

    ShowUpdateFailedRunnable(final TopUpLogLoadTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        Toast.makeText(this.task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}
