/*
 * Adds a row's number to the adapter's selected numbers when its box is checked, and removes it
 * when the box is unchecked.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

/**
 * Keeps the adapter's selected numbers in step with a row's check box.
 */
final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ContactSelectionAdapter adapter;
    private final String number;

    SelectionChangeListener(ContactSelectionAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public void onCheckedChanged(CompoundButton box, boolean checked) {
        // Removing before adding keeps a repeated checked event from adding the number a second
        // time.
        adapter.selected.remove(number);
        if (checked) {
            adapter.selected.add(number);
        }
    }
}
