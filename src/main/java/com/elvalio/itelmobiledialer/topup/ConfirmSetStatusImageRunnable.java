/*
 * Sets the background of the confirm top-up activity's registration status ImageView to a drawable
 * resource when run; the id is held until then.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ConfirmSetStatusImageRunnable implements Runnable
{
    /**
     * Drawable resource id used as the background; its value is not checked here.
     */
    private final int imageResId;
    final ConfirmTopUpActivity activity;
    
    ConfirmSetStatusImageRunnable(final ConfirmTopUpActivity activity, final int imageResId)
    {
        this.activity = activity;
        this.imageResId = imageResId;
    }
    
    @Override
    public void run()
    {
        ((ImageView) this.activity.findViewById(R.id.registration_status)).setBackgroundResource(this.imageResId);
    }
}
