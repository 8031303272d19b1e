/*
 * Sends a query for the top-up amounts of the selected service. onPreExecute swaps in a wait
 * dialog. doInBackground reuses the connection or connects once, then sends the query; if it still
 * cannot connect, it dismisses the dialog and posts an error toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class TopUpAmountTask extends AsyncTask<Object, Object, Object>
{
    final TopUpAmountActivity owner;
    
    TopUpAmountTask(final TopUpAmountActivity owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected Object doInBackground(final Object... params)
    {
        if(!this.owner.activity.connection.isConnected())
            this.owner.activity.connection.connect();
        // The first payload joins prefix, account and pin with no separator. The spinner position
        // is used directly as an index into the services list, so both must keep the same order.
        if(this.owner.activity.connection.isConnected())
            TopUpSender.sendAmountQuery(this.owner.activity.connection.getChannel(), this.owner.activity.connection.serviceData.prefix + AppState.account + AppState.pin, this.owner.activity.connection.serviceData.services.get(this.owner.activity.serviceSpinner.getSelectedItemPosition()).getCode());
        else
        {
            AppState.progressDialog.dismiss();
            this.owner.activity.handler.post(new ShowAmountErrorRunnable(this));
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
