package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The query button: checks the chosen operator and the typed recipient with the server.
 */
final class TopUpPage implements View.OnClickListener {
    final MobileTopUpActivity activity;

    TopUpPage(MobileTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedOperator = activity.operatorSpinner.getSelectedItemPosition();
        activity.recipient = activity.numberField.getText().toString();
        new TopUpQueryTask(this).execute();
    }
}
