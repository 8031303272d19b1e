/*
 * Shows a short connection-closed alert toast, using the context field of the ConnectionMonitor
 * passed to the constructor.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ShowConnectionClosedRunnable implements Runnable
{
    final ConnectionMonitor task;

    ShowConnectionClosedRunnable(final ConnectionMonitor task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        Toast.makeText(this.task.context, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
