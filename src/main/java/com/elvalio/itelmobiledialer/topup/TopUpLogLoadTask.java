/*
 * Refreshes the top-up log. onPreExecute shows a cancelable getting-data dialog, and
 * doInBackground connects if needed. Once connected, it asks the server for the status of the
 * pending log ids, or refreshes the log directly when none are pending. If it cannot connect, it
 * dismisses the dialog and posts an update-failed toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class TopUpLogLoadTask extends AsyncTask<Object, Object, Object>
{
    final TopUpLogReportActivity activity;

    TopUpLogLoadTask(final TopUpLogReportActivity activity)
    {
        this.activity = activity;
    }
        
    @Override
    protected Object doInBackground(final Object... params)
    {
        if(!this.activity.connection.isConnected())
            this.activity.connection.connect();
        if(this.activity.connection.isConnected())
        {
            // When a status query is sent, the dialog stays open, since this method does not
            // dismiss it on that path.
            if(this.activity.pendingIds.length > 0)
                TopUpSender.sendStatusQuery(this.activity.connection.getChannel(), this.activity.pendingIds, AppState.account);
            else
            {
                // nothing to query, show the stored log as it is
                this.activity.refreshLog();
                AppState.progressDialog.dismiss();
            }
        }
        else
        {
            AppState.progressDialog.dismiss();
            this.activity.handler.post(new ShowUpdateFailedRunnable(this));
        }
        
        return null;
    }
    
    @Override
    protected void onPreExecute()
    {
        AppState.progressDialog.dismiss();
        AppState.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
        AppState.progressDialog.setCancelable(true);
    }
}
