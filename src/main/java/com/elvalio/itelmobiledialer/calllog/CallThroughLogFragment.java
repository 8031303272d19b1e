package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.widget.CursorAdapter;

import com.elvalio.itelmobiledialer.database.CallLogHelper;

/**
 * The call-through log: the call log's list, paging and edit mode, for the call-through calls
 * (type 3) that CallLogLoader picks for this fragment.
 */
public final class CallThroughLogFragment extends CallLogFragment {

    @Override
    final CursorAdapter createAdapter() {
        return new CallLogFragmentAdapter(this);
    }

    @Override
    final void deleteAll(CallLogHelper helper) {
        helper.deleteCallLogsOfType(3);
    }
}
