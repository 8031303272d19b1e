package com.elvalio.itelmobiledialer.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Makes a new, empty picture file in the shared pictures folder, for the camera to write to.
 */
public final class ImageFileUtil {

	public static File createImageFile() throws IOException {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", folder);
	}
}
