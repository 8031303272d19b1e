package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a top-up log row or header; a header uses timeText alone.
 */
final class LogItemViewHolder {
    int viewType;
    TextView nameText;
    ImageView typeImage;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    TextView amountText;
    long id;
}
