package cn.gd.daypaoassist.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class TimeUtils {

	/** "MM-dd HH:mm"; the first five characters name the day. */
	public static String formatMonthDayTime(long timeInMillis) {
		// Uses the default time zone; with no year, the same day of different years looks alike.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timeInMillis));
	}
}
