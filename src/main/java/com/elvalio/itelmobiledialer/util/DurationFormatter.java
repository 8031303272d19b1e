package com.elvalio.itelmobiledialer.util;

/**
 * A call's length in seconds for display: "m:ss", or "h:mm:ss" from one hour on.
 */
public final class DurationFormatter {
	public static String format(long seconds) {
		long minutes = seconds / 60 % 60;
		long hours = seconds / 3600;
		String rest = String.format("%02d", seconds % 60);
		return hours > 0 ? hours + ":" + String.format("%02d", minutes) + ":" + rest : minutes + ":" + rest;
	}
}
