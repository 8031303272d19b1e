package com.elvalio.itelmobiledialer.calllog;

/**
 * A tap on a call-through call, as on a call log row.
 */
final class AdapterItemClickListener extends ListItemClickListener {

    AdapterItemClickListener(CallLogFragmentAdapter adapter, String number, AdapterItemHolder holder) {
        super(adapter.fragment, number, holder);
    }
}
