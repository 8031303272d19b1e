package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elvalio.itelmobiledialer.database.CallLogHelper;

/**
 * Loads the newest 50 calls per page loaded so far, all of them or the call-through ones for the
 * call-through log, and hands the cursor and its row count to the fragment. A change to the calls
 * table loads them again.
 */
final class CallLogLoader extends AsyncTaskLoader<Cursor> {
    private final CallLogFragment fragment;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    CallLogLoader(CallLogFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = CallLogHelper.getInstance(getContext()).getReadableDatabase().query("calls",
                new String[] { "_id", "number", "duration", "type", "date" },
                fragment instanceof CallThroughLogFragment ? "type = 3" : null, null, null, null,
                "date DESC", String.valueOf(50 * fragment.loadCount));
        cursor.registerContentObserver(observer);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLogHelper.CALLS_URI);
        fragment.cursor = cursor;
        fragment.cursorCount = cursor.getCount();
        return cursor;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
