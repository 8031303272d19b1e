/*
 * Shows a long not-connected-to-server toast in the activity reached through the amount task's
 * owner; TopUpAmountTask posts it when connecting fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ShowAmountErrorRunnable implements Runnable
{
    final TopUpAmountTask task;
    
    ShowAmountErrorRunnable(final TopUpAmountTask task)
    {
        this.task = task;
    }
    
    @Override
    public void run()
    {
        Toast.makeText(this.task.owner.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }
}
