/*
 * Static helpers with no shared state; the private constructor keeps the class from being
 * instantiated. Each method works only on its arguments and on the clock, content resolver or
 * Android pattern it calls.
 */
package com.soldedex.Soldedex.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;

/**
 * Small static helpers shared by the screens: relative times, short counts, paths, text and
 * email checks, and the image fetcher factory.
 */
public final class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long WEEK = 7 * DAY;
	/**
	 * A year is fixed at 365 days, so labels ignore leap days.
	 */
	private static final long YEAR = 365 * DAY;

	private TimeUtils() {
	}

	/**
	 * Short age of an epoch time in milliseconds: "now" under a minute, then "5m", "3h", "2d",
	 * "4w" and "1y". A time in the future counts as now.
	 */
	public static String getTimeAgo(long timeMillis, Context context) {
		// A future time gives a negative age, which falls into the first branch. For 90 minutes
		// ago the age is 5,400,000 ms, below DAY, and 5,400,000 / HOUR truncates to 1, giving
		// "1h".
		long age = System.currentTimeMillis() - timeMillis;
		if (age < MINUTE) {
			return "now";
		} else if (age < HOUR) {
			return (age / MINUTE) + "m";
		} else if (age < DAY) {
			return (age / HOUR) + "h";
		} else if (age < WEEK) {
			return (age / DAY) + "d";
		} else if (age < YEAR) {
			return (age / WEEK) + "w";
		}
		return (age / YEAR) + "y";
	}

	/**
	 * 999 stays "999", 1500 gives "1.5K", 2000 gives "2K" and 1250000 gives "1.2M".
	 */
	public static String abbreviatedNumber(int number) {
		if (Math.abs(number) < 1000) {
			return String.valueOf(number);
		}
		String suffix = "K";
		float value = number / 1000F;
		// 999,999 stays in K: 999.999 times 10 truncates to 9999, giving "999.9K"; negatives keep
		// their sign, so -1500 gives "-1.5K".
		if (Math.abs(number) >= 1000000) {
			suffix = "M";
			value = number / 1000000F;
		}
		// one decimal, truncated, and dropped when it is zero
		int tenths = (int) (value * 10);
		return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : String.valueOf(tenths / 10F)) + suffix;
	}

	/**
	 * The file path behind a content or file uri; falls back to the uri's own path.
	 */
	public static String pathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Only content uris are looked up; a file uri, or a lookup that fails or finds no DATA
		// value, falls through to uri.getPath().
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					if (path != null) {
						return path;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/**
	 * Drops control characters other than line breaks and tabs; null gives "".
	 */
	public static String replaceNonPrintableChars(String text) {
		if (text == null) {
			return "";
		}
		// The character class is Cntrl minus CR, LF and tab, so a null byte or an escape is
		// removed while line breaks stay.
		return text.replaceAll("[\\p{Cntrl}&&[^\\r\\n\\t]]", "");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static ImageFetcher getImageFetcher(Activity activity) {
		// A new fetcher on every call, with its own memory cache but the same images folder under
		// the cache dir.
		return new ImageFetcher(activity);
	}
}
