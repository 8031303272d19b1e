/*
 * Lists only starred contacts by overriding selection(), and opens ShowDetailsActivity with the
 * tapped contact's bundle as extras instead of calling the host.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;

/**
 * The starred contacts. A tap shows the contact's details full screen.
 */
public final class FavouritesFragment extends ContactViewFragment {

    @Override
    final String selection() {
        return Contacts.STARRED + " = 1";
    }

    public void refreshFavourites() {
        refreshContacts();
    }

    @Override
    final void showDetails(Bundle bundle) {
        startActivity(new Intent(getActivity(), ShowDetailsActivity.class).putExtras(bundle));
    }
}
