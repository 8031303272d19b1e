package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * The star in the phone book's details: stars or unstars the contact and shows its new state.
 */
final class ShowDetailsFragmentFavListener implements View.OnClickListener {
    private final ShowDetailsFragment fragment;

    ShowDetailsFragmentFavListener(ShowDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String id = "" + fragment.contactId;
        ContactHelper.setFavourite(fragment.getActivity(), id, !ContactHelper.isFavourite(fragment.getActivity(), id));
        fragment.updateFavouriteIcon();
    }
}
