/*
 * Lists the IM contacts' "name" and "presencenote" columns in a plain ListView built in code. A
 * tap sends the row's number as "startims" in a local broadcast of the dialer GUI action, which
 * leaves opening the conversation to whatever receives it.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.CallLogHelper;

/**
 * The IM contacts with their presence notes. A tap opens the conversation with the number.
 */
public final class SubscribedFragment extends Fragment implements AdapterView.OnItemClickListener {
    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cursor is null until onResume swaps in a fresh IM contacts query, which it does each
        // time the page shows.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] { "name", "presencenote" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.swapCursor(CallLogHelper.getInstance(getActivity()).getImContacts());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor is moved to the tapped position first because the number is read from its
        // current row, by column name.
        adapter.getCursor().moveToPosition(position);
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("startims", adapter.getCursor().getString(adapter.getCursor().getColumnIndex("number")));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
