/*
 * Sets a ListItemHolder's contact image for its number when CallLogListAdapter's posted task runs.
 * Photos come from the adapter's photoCache, with ContactHelper queried only on a miss.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class ListPhotoTask
implements Runnable {
    final CallLogListAdapter adapter;
    private final ListItemHolder holder;
    private final String number;

    ListPhotoTask(CallLogListAdapter callLogListAdapter, String number, ListItemHolder holder) {
        this.adapter = callLogListAdapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        // Keyed on containsKey, so a null photo is stored and numbers without one are not looked
        // up again.
        if (!this.adapter.photoCache.containsKey(this.number)) {
            bitmap = ContactHelper.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
            this.adapter.photoCache.put(this.number, bitmap);
        } else {
            bitmap = (Bitmap)this.adapter.photoCache.get(this.number);
        }
        // A missing photo shows the phonebook placeholder, replacing any bitmap left on a reused
        // view.
        if (bitmap == null) {
            this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
            return;
        }
        this.holder.contactImage.setImageBitmap(bitmap);
    }
}
