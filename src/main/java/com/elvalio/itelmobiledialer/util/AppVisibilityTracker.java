package com.elvalio.itelmobiledialer.util;

/**
 * Tracks whether one of the app's screens is in front: a screen reports its resume, and the user
 * leaving it.
 */
public final class AppVisibilityTracker {
	private static volatile boolean visible;

	public static void activityResumed() {
		visible = true;
	}

	public static void userLeaving() {
		visible = false;
	}

	public static boolean isVisible() {
		return visible;
	}
}
