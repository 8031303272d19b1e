package com.elvalio.itelmobiledialer.calllog;

/**
 * A long press on a call-through call, as on a call log row.
 */
final class AdapterItemLongClickListener extends ListItemLongClickListener {

    AdapterItemLongClickListener(CallLogFragmentAdapter adapter) {
        super(adapter.fragment);
    }
}
