/*
 * Listens to the top-up screen's service spinner: each selection, whatever its position, starts a
 * new TopUpAmountTask and hands it this listener, whose activity field holds the screen.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen service: asks the server for its amounts.
 */
final class TopUpAmountActivity implements AdapterView.OnItemSelectedListener {
    final MobileTopUpActivity activity;

    TopUpAmountActivity(MobileTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        new TopUpAmountTask(this).execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
