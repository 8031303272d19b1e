/*
 * Shows the "message" extra and the status drawable from the "image" extra, or the pending image
 * when that extra is absent.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The server's answer to a top-up, with its status image.
 */
public class ConfirmTopUpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_confirm);
        // onCreate runs on the main thread, so the runnables are run directly instead of being
        // posted.
        new ConfirmSetInfoTextRunnable(this, getIntent().getStringExtra("message")).run();
        new ConfirmSetStatusImageRunnable(this, getIntent().getIntExtra("image", R.drawable.ic_mtu_pending)).run();
    }
}
