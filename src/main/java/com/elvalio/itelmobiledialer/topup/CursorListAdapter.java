package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A cursor's rows under a header for each day of the date column named by field. The list holds
 * the headers and the rows; a row's cursor position is its list position less the headers before
 * it.
 */
abstract class CursorListAdapter extends BaseAdapter {
    final Cursor cursor;
    /** For each list position, how many headers stand at it or before it. */
    final ArrayList<Integer> headerCounts = new ArrayList<Integer>();
    /** The header texts by their list positions. */
    final HashMap<Integer, String> headers = new HashMap<Integer, String>();

    CursorListAdapter(Cursor cursor, String field) {
        this.cursor = cursor;
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
        String lastDay = null;
        while (cursor.moveToNext()) {
            String day = dayFormat.format(new Date(cursor.getLong(cursor.getColumnIndex(field))));
            if (!day.equals(lastDay)) {
                headers.put(headerCounts.size(), day);
                headerCounts.add(headers.size());
                lastDay = day;
            }
            headerCounts.add(headers.size());
        }
    }

    @Override
    public int getCount() {
        return headerCounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 0 for a row, 1 for a header. */
    @Override
    public int getItemViewType(int position) {
        return headers.containsKey(position) ? 1 : 0;
    }
}
