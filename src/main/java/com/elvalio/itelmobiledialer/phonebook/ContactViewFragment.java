/*
 * Lists the device's contacts from the contacts provider, sorted by display name without regard to
 * case, beside a side index of letters that jumps the list. refreshContacts runs on each resume:
 * it queries the rows chosen by selection(), swaps the cursor into the adapter, and rebuilds the
 * section list that the side index shows and onTouch searches. A tap packs the row's name, id and
 * lookup key into a bundle for showDetails, which hands it to the host activity. Subclasses change
 * which rows are listed and where a tap goes by overriding those two methods.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomLinearLayout;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.ArrayList;

/**
 * All contacts, sorted by name, with the side index of their first letters. A tap shows the
 * contact's details in the phone book.
 */
public class ContactViewFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
    private SimpleCursorAdapter adapter;
    private CustomLinearLayout sideIndex;
    private ListView list;
    /**
     * Each element is an Object array holding a letter string and the Integer list position of
     * that letter's first row, as onTouch reads it.
     */
    private ArrayList sections = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phonebook_contacts, container, false);
        sideIndex = (CustomLinearLayout) view.findViewById(R.id.side_index);
        // The cursor is null until refreshContacts swaps one in on resume.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[] { Contacts.DISPLAY_NAME }, new int[] { android.R.id.text1 }, 0);
        sideIndex.setOnTouchListener(this);
        list = (ListView) view.findViewById(R.id.contact_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshContacts();
    }

    /** Which contacts the page lists; all of them here. */
    String selection() {
        return null;
    }

    public final void refreshContacts() {
        Cursor cursor = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY }, selection(), null,
                Contacts.DISPLAY_NAME + " COLLATE NOCASE");
        adapter.swapCursor(cursor);
        // With no cursor, the section list and the side index keep their last contents.
        if (cursor != null) {
            sections = CustomLinearLayout.buildSectionIndex(cursor, Contacts.DISPLAY_NAME);
            sideIndex.populateSideIndex(sections);
        }
    }

    /** A touch on the side index moves the list to the first row of the letter under it. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        for (int i = 0; i < sideIndex.getChildCount(); i++) {
            TextView letter = (TextView) sideIndex.getChildAt(i);
            // The letter view under the touch's y is matched to its section by its text; if
            // several sections share that text, the last one found sets the position.
            if (event.getY() >= letter.getTop() && event.getY() < letter.getBottom()) {
                for (Object section : sections) {
                    if (((Object[]) section)[0].equals(letter.getText().toString())) {
                        list.setSelection((Integer) ((Object[]) section)[1]);
                    }
                }
            }
        }
        // Returning true consumes every touch on the side index, so the later moves of a gesture
        // keep coming to this listener.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        Bundle bundle = new Bundle();
        // Column 1 is the display name and column 2 the lookup key, following the query's
        // projection.
        bundle.putString("name", cursor.getString(1));
        bundle.putLong("_id", id);
        bundle.putString("lookup", cursor.getString(2));
        showDetails(bundle);
    }

    /**
     * The host activity must implement ShowDetailsListener, or the cast fails.
     */
    void showDetails(Bundle bundle) {
        ((ShowDetailsListener) getActivity()).showDetails(bundle);
    }
}
