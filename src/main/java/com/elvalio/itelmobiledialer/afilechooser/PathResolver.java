package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvalio.itelmobiledialer.util.ContactHelper;

/**
 * The file path behind a picked file's URI: a file URI's own path, or the media store's data
 * column for a content URI; null when there is none.
 */
public final class PathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return ContactHelper.first(context, uri, MediaStore.MediaColumns.DATA, null, null);
    }
}
