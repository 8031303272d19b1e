/*
 * Sends an operator query for the recipient. onPreExecute replaces the shared wait dialog.
 * doInBackground connects only when not already connected, then sends the query; if it still
 * cannot connect, it dismisses the dialog and posts a not-connected toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class TopUpQueryTask extends AsyncTask<Object, Object, Object>
{
    final TopUpPage owner;

    TopUpQueryTask(final TopUpPage owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected Object doInBackground(final Object... params)
    {
        if(!this.owner.activity.connection.isConnected())
            this.owner.activity.connection.connect();
        // selectedOperator is used as a direct index into the operators list, so an out-of-range
        // value throws. The session id from sessionData is sent with the query.
        if(this.owner.activity.connection.isConnected())
            TopUpSender.sendQuery(this.owner.activity.connection.getChannel(), this.owner.activity.connection.operatorData.operators.get(this.owner.activity.selectedOperator).getCode(), this.owner.activity.recipient, this.owner.activity.connection.sessionData.sessionId);
        else
        {
            AppState.progressDialog.dismiss();
            this.owner.activity.handler.post(new ShowQueryErrorRunnable(this));
        }
        
        return null;
    }
    
    @Override
    protected void onPreExecute()
    {
        AppState.progressDialog.dismiss();
        AppState.progressDialog = ProgressDialog.show(this.owner.activity, "", this.owner.activity.getString(R.string.please_wait));
        AppState.progressDialog.setCancelable(true);
    }
}
