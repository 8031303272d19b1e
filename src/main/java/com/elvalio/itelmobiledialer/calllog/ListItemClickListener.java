package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A tap on a call puts its number into the dialer; in edit mode it checks or unchecks the call.
 */
class ListItemClickListener implements View.OnClickListener {
    private final CallLogFragment fragment;
    private final String number;
    private final ListItemHolder holder;

    ListItemClickListener(CallLogListAdapter adapter, String number, ListItemHolder holder) {
        this(adapter.fragment, number, holder);
    }

    ListItemClickListener(CallLogFragment fragment, String number, ListItemHolder holder) {
        this.fragment = fragment;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (fragment.editMode) {
            holder.selectBox.toggle();
        } else {
            CallLogFragment.sendToRootActivity(fragment, number);
        }
    }
}
