/*
 * Flips the contact's starred state by reading it through ContactHelper and writing the opposite,
 * then has the activity redraw its star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * The star: stars or unstars the contact and shows its new state.
 */
final class ShowDetailsActivityFavListener implements View.OnClickListener {
    private final ShowDetailsActivity activity;

    ShowDetailsActivityFavListener(ShowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The numeric contact id is turned into a string, which is the form the helper's calls
        // take.
        String id = "" + activity.contactId;
        ContactHelper.setFavourite(activity, id, !ContactHelper.isFavourite(activity, id));
        activity.updateFavouriteIcon();
    }
}
