/*
 * Fills a ListItemHolder with the contact name for its number when CallLogListAdapter's posted
 * task runs. Names come from the adapter's nameCache, with ContactHelper called only on a miss.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ListNameTask
implements Runnable {
    final CallLogListAdapter adapter;
    private final ListItemHolder holder;
    private final String number;

    ListNameTask(CallLogListAdapter callLogListAdapter, String number, ListItemHolder holder) {
        this.adapter = callLogListAdapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        String name;
        // containsKey decides whether to look up, so a null name is cached too and later binds of
        // that number skip ContactHelper.
        if (!this.adapter.nameCache.containsKey(this.number)) {
            name = ContactHelper.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, name);
        } else {
            name = (String)this.adapter.nameCache.get(this.number);
        }
        // Without a usable name, the number moves to the name line and the unknown string takes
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
