package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one IM contact's row.
 */
final class RowHolder {
    TextView nameView;
    ImageView stateView;
    TextView statusView;
    TextView notificationView;
    ImageView contactImage;
    CheckBox selectionCheckBox;
}
