/*
 * Shows each number's contact photo in an image view, or a stock image when there is none, and
 * keeps the photo per number so the contacts are asked only the first time or on refresh.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactHelper;
import com.elvalio.mobiledialer.unicom_co_ltd.uni_gold.R;

import java.util.HashMap;

/**
 * Loads the contact photos of the IM contacts once each, unless a refresh is asked for.
 */
final class ContactImageLoader {
    private final Context context;
    private final HashMap<String, Bitmap> photos = new HashMap<String, Bitmap>();

    ContactImageLoader(Context context) {
        this.context = context;
    }

    final void loadImage(String number, ImageView view, boolean refresh) {
        // A number whose lookup gave null is still a key, so a missing photo is not asked for
        // again until a refresh.
        if (refresh || !photos.containsKey(number)) {
            photos.put(number, ContactHelper.getContactPhoto(context, number));
        }
        Bitmap photo = photos.get(number);
        if (photo == null) {
            view.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            view.setImageBitmap(photo);
        }
    }
}
