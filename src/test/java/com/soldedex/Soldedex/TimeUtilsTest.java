/*
 * Pins where TimeUtils changes the unit of a short relative time and the suffix of an abbreviated
 * count.
 */
package com.soldedex.Soldedex;

import static org.junit.Assert.assertEquals;

import com.soldedex.Soldedex.util.TimeUtils;

import org.junit.Test;

/**
 * The ranges of the short relative times and counts shown in lists and profiles.
 */
public class TimeUtilsTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static String ago(long ms) {
		// ms is how long ago; a negative value gives a time in the future, which still reads
		// "now".
		return TimeUtils.getTimeAgo(System.currentTimeMillis() - ms, null);
	}

	@Test
	public void timeAgoRanges() {
		assertEquals("now", ago(-5 * MINUTE));
		assertEquals("now", ago(59 * 1000L));
		assertEquals("1m", ago(MINUTE));
		assertEquals("59m", ago(HOUR - MINUTE));
		assertEquals("1h", ago(HOUR));
		assertEquals("23h", ago(DAY - HOUR));
		assertEquals("1d", ago(DAY));
		assertEquals("6d", ago(7 * DAY - HOUR));
		assertEquals("1w", ago(7 * DAY));
		assertEquals("52w", ago(364 * DAY));
		assertEquals("1y", ago(365 * DAY));
		// Three 365-day years plus one day, so the value lies past the three-year mark rather than
		// on it.
		assertEquals("3y", ago(3 * 365 * DAY + DAY));
	}

	@Test
	public void abbreviatedNumbers() {
		assertEquals("999", TimeUtils.abbreviatedNumber(999));
		assertEquals("1K", TimeUtils.abbreviatedNumber(1000));
		// 1550 gives 1.5K, not 1.6K: the digit is cut rather than rounded, which also keeps 999999
		// at 999.9K.
		assertEquals("1.5K", TimeUtils.abbreviatedNumber(1550));
		assertEquals("999.9K", TimeUtils.abbreviatedNumber(999999));
		assertEquals("1M", TimeUtils.abbreviatedNumber(1000000));
		assertEquals("1.2M", TimeUtils.abbreviatedNumber(1250000));
	}
}
