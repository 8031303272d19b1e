package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Shows a contact's details from the bundle "name", "_id" and "lookup".
 */
public interface ShowDetailsListener {
    void showDetails(Bundle bundle);
}
