/*
 * Lists a contact's numbers as plain rows; a tap stores the number on ShowDetailsActivity, shows
 * its options layout and makes its numbers list unclickable.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A contact's numbers. A tap picks the number and shows the Call, SMS and IM bar over the list.
 */
class PhoneNumberAdapter extends ArrayAdapter<String> {
    private final ShowDetailsActivity activity;

    PhoneNumberAdapter(ShowDetailsActivity activity, Context context, ArrayList numbers) {
        super(context, android.R.layout.simple_list_item_1, numbers);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // The listener is replaced on each getView, so a recycled row always picks the item at its
        // current position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick(getItem(position));
            }
        });
        return row;
    }

    /**
     * ShowDetailsFragmentAdapter builds this adapter with a null activity and overrides pick to
     * set the same fields on its fragment instead.
     */
    void pick(String number) {
        activity.phoneNumber = number;
        activity.optionsLayout.setVisibility(View.VISIBLE);
        activity.phoneNumbersList.setClickable(false);
    }
}
