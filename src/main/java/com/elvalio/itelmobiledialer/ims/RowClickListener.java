package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * A tap on an IM contact's row checks or unchecks it.
 */
final class RowClickListener implements View.OnClickListener {
    private final RowHolder row;

    RowClickListener(ContactSelectionAdapter adapter, RowHolder row) {
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        row.selectionCheckBox.toggle();
    }
}
