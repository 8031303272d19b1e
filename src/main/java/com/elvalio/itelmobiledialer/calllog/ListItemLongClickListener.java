package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * A long press enters edit mode; in edit mode it opens the row's context menu.
 */
class ListItemLongClickListener implements View.OnLongClickListener {
    private final CallLogFragment fragment;

    ListItemLongClickListener(CallLogListAdapter adapter) {
        this(adapter.fragment);
    }

    ListItemLongClickListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        if (fragment.editMode) {
            return false;
        }
        fragment.toggleEdit();
        return true;
    }
}
