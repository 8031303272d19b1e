/*
 * Loads the contact photo for one number into a CallLogFragmentAdapter row holder when posted to
 * the fragment's handler. Results, including misses, are kept in the adapter's photoCache keyed by
 * number.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

final class AdapterPhotoTask
implements Runnable {
    final CallLogFragmentAdapter adapter;
    private final AdapterItemHolder holder;
    private final String number;

    AdapterPhotoTask(CallLogFragmentAdapter callLogFragmentAdapter, String number, AdapterItemHolder holder) {
        this.adapter = callLogFragmentAdapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        // Testing containsKey lets a null photo be cached, so numbers without a picture skip
        // ContactHelper on later binds.
        if (!this.adapter.photoCache.containsKey(this.number)) {
            bitmap = ContactHelper.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
            this.adapter.photoCache.put(this.number, bitmap);
        } else {
            bitmap = (Bitmap)this.adapter.photoCache.get(this.number);
        }
        // With no photo, the placeholder replaces whatever image the reused view still held.
        if (bitmap == null) {
            this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
            return;
        }
        this.holder.contactImage.setImageBitmap(bitmap);
    }
}
