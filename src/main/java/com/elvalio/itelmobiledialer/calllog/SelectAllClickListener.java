/*
 * Rebuilds the fragment's selected ids from its cursor on each click, then redraws the rows.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Checks every loaded call, or none, as the select-all box says.
 */
final class SelectAllClickListener implements View.OnClickListener {
    private final CallLogFragment fragment;

    SelectAllClickListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.selectedIds.clear();
        // Column 0 is the call's _id; an unchecked box or an empty cursor leaves the set cleared.
        if (fragment.selectAllCheckBox.isChecked() && fragment.cursor.moveToFirst()) {
            do {
                fragment.selectedIds.add(fragment.cursor.getLong(0));
            } while (fragment.cursor.moveToNext());
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
