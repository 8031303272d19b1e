/*
 * Sends a profile picture file to a server address on a background thread, and once the server
 * answers HTTP 200, copies the same file to the owner's picture in app storage. Results reach the
 * user through a handler on the main looper. On success it posts the "uploadComplete" local
 * broadcast and a toast; on any IOException it posts only a failure toast. The static helpers name
 * the stored picture files and decode a picture scaled down by powers of two.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a new profile picture, with the account's username and password, to the server's
 * picture handler; on success it keeps the picture and tells the status screen ("uploadComplete"),
 * which shows it.
 */
final class ProfileImageUploader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    ProfileImageUploader(Context context) {
        this.context = context;
    }

    /** The kept picture of the named IM contact, or of the owner for a null name. */
    static File getProfileImageFile(Context context, String name) {
        // For example, a null name gives profile.jpg, and a name x gives x.jpg, both in the app's
        // files directory.
        return new File(context.getFilesDir(), (name == null ? "profile" : name) + ".jpg");
    }

    /** The picture at the path, halved while it stays at least the size asked for (0 for any); null without a file. */
    static Bitmap decodeScaledBitmap(String path, int height, int width) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outHeight and outWidth, without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: with outHeight 1000 and outWidth 800, asked at 200 by 200, the size goes to 2
        // (500, 400), then to 4 (250, 200), and stops before 8 (125 < 200), so the picture decodes
        // at about 250 by 200; a 0 height or width keeps the full size.
        while (height > 0 && width > 0 && options.outHeight / (options.inSampleSize * 2) >= height
                && options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    final void upload(final String url, final ImageView imageView, final String username, final String password,
            final String path) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + "?username="
                            + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                            .openConnection();
                    // Writing a body makes HttpURLConnection send a POST, with the picture bytes
                    // as a JPEG body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    copy(new FileInputStream(path), connection.getOutputStream());
                    // getResponseCode waits for the server's answer, and any code other than 200
                    // goes to the failure toast.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // The file is opened a second time because copy consumed and closed the first
                    // stream during the upload.
                    copy(new FileInputStream(path), new FileOutputStream(getProfileImageFile(context, null)));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("uploadComplete"));
                            Toast.makeText(context, "Profile picture uploaded", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Profile picture upload failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream,
        // then closes both streams.
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0;) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }
}
