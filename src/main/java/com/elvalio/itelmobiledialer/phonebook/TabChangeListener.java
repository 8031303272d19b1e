package com.elvalio.itelmobiledialer.phonebook;

/**
 * Hears which page of the phone book's pager is selected.
 */
public interface TabChangeListener {
    void onTabSelected(int position);
}
