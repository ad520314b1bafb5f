package cn.gd.daypaoassist.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identity.
 */
public class TelephoneUtils {

	/** The device id, or the Android id where the system no longer hands the device id out. */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = manager.getDeviceId();
		} catch (SecurityException e) {
			imei = null;
		}
		if (imei == null) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never null: "" when neither id is available.
		return imei == null ? "" : imei;
	}
}
