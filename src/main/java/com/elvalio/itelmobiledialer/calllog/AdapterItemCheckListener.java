package com.elvalio.itelmobiledialer.calllog;

/**
 * A call-through row's check box, as on a call log row.
 */
final class AdapterItemCheckListener extends ListItemCheckListener {

    AdapterItemCheckListener(CallLogFragmentAdapter adapter) {
        super(adapter.fragment);
    }
}
