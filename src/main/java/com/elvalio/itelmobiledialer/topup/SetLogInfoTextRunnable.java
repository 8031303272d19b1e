/*
 * Puts the given text into the log report activity's info TextView when run, so the update can be
 * passed around and run later as a Runnable.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class SetLogInfoTextRunnable implements Runnable
{
    private final CharSequence text;
    final TopUpLogReportActivity activity;

    SetLogInfoTextRunnable(final TopUpLogReportActivity activity, final CharSequence text)
    {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run()
    {
        ((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
    }
}
