package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.CallLogHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

/**
 * The stored top-ups under day headers with their status icons. Refresh asks the server for the
 * status of the pending ones.
 */
public class TopUpLogReportActivity extends Activity implements View.OnClickListener {
    TopUpConnection connection;
    final Handler handler = new Handler();
    String[] pendingIds = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtu_log);
        findViewById(R.id.refresh_button).setOnClickListener(this);
        AppState.load(this);
        connection = new TopUpConnection(this, handler);
        refreshLog();
    }

    @Override
    protected void onDestroy() {
        connection.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        pendingIds = CallLogHelper.getInstance(this).getPendingTopUpIds();
        new TopUpLogLoadTask(this).execute();
    }

    /** Shows the stored log again; any thread may call it. */
    final void refreshLog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ListView) findViewById(R.id.topup_log)).setAdapter(new TopUpLogAdapter(TopUpLogReportActivity.this,
                        CallLogHelper.getInstance(TopUpLogReportActivity.this).getTopUps(), "date"));
            }
        });
    }
}
