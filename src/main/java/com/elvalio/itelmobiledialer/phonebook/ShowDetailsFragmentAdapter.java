package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * A contact's numbers in the phone book's details, picked as on the full screen.
 */
final class ShowDetailsFragmentAdapter extends PhoneNumberAdapter {
    private final ShowDetailsFragment fragment;

    ShowDetailsFragmentAdapter(ShowDetailsFragment fragment, Context context, ArrayList numbers) {
        super(null, context, numbers);
        this.fragment = fragment;
    }

    @Override
    void pick(String number) {
        fragment.phoneNumber = number;
        fragment.optionsLayout.setVisibility(View.VISIBLE);
        fragment.phoneNumbersList.setClickable(false);
    }
}
