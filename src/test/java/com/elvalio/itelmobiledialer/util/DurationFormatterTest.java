/*
 * Checks that DurationFormatter.format turns seconds into m:ss, or h:mm:ss from an hour: 3725
 * gives 1:02:05.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationFormatterTest {
	@Test
	public void minutesAndSecondsThenHours() {
		assertEquals("0:00", DurationFormatter.format(0));
		assertEquals("1:05", DurationFormatter.format(65));
		assertEquals("59:59", DurationFormatter.format(3599));
		assertEquals("1:02:05", DurationFormatter.format(3725));
	}
}
