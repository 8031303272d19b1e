/*
 * Resolves the contact name for one call-log number and writes it into a CallLogFragmentAdapter
 * row holder when the fragment's handler runs it. Lookups go through the adapter's shared
 * nameCache, so each number reaches ContactHelper only once per adapter.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class AdapterNameTask
implements Runnable {
    final CallLogFragmentAdapter adapter;
    private final AdapterItemHolder holder;
    private final String number;

    AdapterNameTask(CallLogFragmentAdapter callLogFragmentAdapter, String number, AdapterItemHolder holder) {
        this.adapter = callLogFragmentAdapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        String name;
        // The lookup is chosen by containsKey rather than a null check, so a null result for an
        // unknown number is cached too and is not fetched again.
        if (!this.adapter.nameCache.containsKey(this.number)) {
            name = ContactHelper.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, name);
        } else {
            name = (String)this.adapter.nameCache.get(this.number);
        }
        // A null or empty name moves the number onto the name line and puts the unknown string on
        // the number line.
        if (name != null && !name.equals("")) {
            this.holder.nameText.setText(name);
            this.holder.numberText.setText(this.number);
            return;
        }
        this.holder.nameText.setText(this.number);
        this.holder.numberText.setText(this.adapter.fragment.getString(R.string.unknown));
    }
}
