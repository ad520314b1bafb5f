package cn.gd.daypaoassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import cn.gd.daypaoassist.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * String helpers: manifest meta-data, friendly publish times, e-mail check.
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** The application meta-data value of key, or null. */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// No meta-data, or a value that is not a string, gives null.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void loadImageView(ImageView view, String url) {
		MainApplication.IMAGE_CACHE.get(url, view);
	}

	/**
	 * A publish time in unix seconds as a short relative time: 刚刚, N分钟前, N小时前, 昨天, N天前,
	 * then the date. Text that is not a number is returned as it is.
	 */
	public static String friendly_time(String pubdate) {
		long seconds;
		try {
			// A null pubdate throws here too and comes back as "".
			seconds = Long.parseLong(pubdate.trim());
		} catch (RuntimeException e) {
			return pubdate == null ? "" : pubdate;
		}
		// Times in the future give a negative diff and show as 刚刚.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 2 * 86400) {
			// 昨天 means 24 to 48 hours ago, not the previous calendar day.
			return "昨天";
		} else if (diff <= 10 * 86400) {
			// Whole days, rounded down: 3.5 days ago shows 3天前, and exactly 10 days still shows
			// 10天前.
			return diff / 86400 + "天前";
		}
		// Older times show the date in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	public static boolean isEmail(String email) {
		// Leading and trailing spaces are ignored.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
