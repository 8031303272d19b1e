/*
 * Runs the mobile top-up info request in two steps. onPreExecute replaces the shared progress
 * dialog with a cancelable wait dialog whose cancel listener is tied to this task. doInBackground
 * then runs off the UI thread and sends an info request for the current account. If it cannot
 * connect, it dismisses the dialog, posts an error toast and finishes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class MobileTopUpTask extends AsyncTask<Object, Object, Object>
{
    final MobileTopUpActivity activity;

    MobileTopUpTask(final MobileTopUpActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected Object doInBackground(final Object... params)
    {
        // Connects and prepares every time, unlike the other top-up tasks, then reads isConnected
        // to pick the branch.
        this.activity.connection.connect();
        this.activity.connection.prepare();
        if(this.activity.connection.isConnected())
            TopUpSender.sendInfoRequest(this.activity.connection.getChannel(), AppState.account);
        else
        {
            AppState.progressDialog.dismiss();
            this.activity.handler.post(new ShowMobileTopUpErrorRunnable(this));
            this.activity.finish();
        }
        
        return null;
    }
    
    @Override
    protected void onPreExecute()
    {
        AppState.progressDialog.dismiss();
        AppState.progressDialog = ProgressDialog.show(this.activity, "", this.activity.getString(R.string.please_wait), false, true, new MobileCancelListener(this));
        AppState.progressDialog.setCancelable(true);
    }
}
