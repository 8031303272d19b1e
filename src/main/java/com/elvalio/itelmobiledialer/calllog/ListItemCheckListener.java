package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's selected ids in step with the rows' check boxes.
 */
class ListItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final CallLogFragment fragment;

    ListItemCheckListener(CallLogListAdapter adapter) {
        this(adapter.fragment);
    }

    ListItemCheckListener(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        // The box sits in the row's item layout, and the row keeps the holder as its tag.
        Long id = ((ListItemHolder) ((View) box.getParent().getParent()).getTag()).id;
        fragment.selectedIds.remove(id);
        if (checked) {
            fragment.selectedIds.add(id);
        }
    }
}
