/*
 * Part of the VoIP engine stand-in: counts the voice frames the far end should have sent and those
 * that arrived. The quality is the share that arrived, in percent.
 */
package com.elvalio.itelmobiledialer.media;

public final class CallQualityMonitor {
	private static int expected;
	private static int received;

	public static synchronized void countFrame(boolean arrived) {
		expected++;
		if (arrived) {
			received++;
		}
	}

	/** 100 when no frame was expected yet. */
	public static synchronized int getQuality() {
		return expected == 0 ? 100 : received * 100 / expected;
	}

	public static synchronized void reset() {
		expected = 0;
		received = 0;
	}
}
