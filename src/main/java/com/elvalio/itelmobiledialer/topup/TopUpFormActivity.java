package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The top-up button: sends the form's number, operator and amount.
 */
final class TopUpFormActivity implements View.OnClickListener {
    final MobileTopUpActivity activity;

    TopUpFormActivity(MobileTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new TopUpRequestTask(this).execute();
    }
}
