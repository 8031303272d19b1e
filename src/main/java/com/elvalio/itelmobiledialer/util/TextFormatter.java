package com.elvalio.itelmobiledialer.util;

import android.content.Context;

/**
 * A presence note as it is shown: a missing note shows as empty text.
 */
public final class TextFormatter {

	public static CharSequence format(Context context, String text) {
		return text == null ? "" : text;
	}
}
