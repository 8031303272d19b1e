/*
 * Submits a top-up for the number typed in the form. onPreExecute swaps in a wait dialog.
 * doInBackground connects if needed, then sends the number with the chosen operator and amount
 * codes; if it still cannot connect, it dismisses the dialog and posts a not-connected toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class TopUpRequestTask extends AsyncTask<Object, Object, Object>
{
    final TopUpFormActivity owner;

    TopUpRequestTask(final TopUpFormActivity owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected Object doInBackground(final Object... params)
    {
        if(!this.owner.activity.connection.isConnected())
            this.owner.activity.connection.connect();
        if(this.owner.activity.connection.isConnected())
        {
            // The operator spinner position indexes both the operators list and the per-operator
            // amounts lists, and the amount spinner position picks within that inner list. For
            // example, operator 1 and amount 2 read amounts.get(1).get(2).
            TopUpSender.sendTopUp(this.owner.activity.connection.getChannel(), this.owner.activity.numberField.getText().toString(), this.owner.activity.connection.operatorData.operators.get(this.owner.activity.operatorSpinner.getSelectedItemPosition()).getCode(), this.owner.activity.connection.operatorData.amounts.get(this.owner.activity.operatorSpinner.getSelectedItemPosition()).get(this.owner.activity.amountSpinner.getSelectedItemPosition()).getCode());
        }
        else
        {
            AppState.progressDialog.dismiss();
            this.owner.activity.handler.post(new ShowNotConnectedRunnable(this));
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
