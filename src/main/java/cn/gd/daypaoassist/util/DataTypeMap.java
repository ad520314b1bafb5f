package cn.gd.daypaoassist.util;

/**
 * Server addresses.
 */
public class DataTypeMap {

	public static class NetHeadURL {

		/** The gift site's API entry, ready for its query string. */
		public static String NEW_HEAD_URL() {
			// Ends in "?" so that callers append their "name=value" pairs straight after it.
			return "http://gift-api.example/index.php?";
		}
	}
}
