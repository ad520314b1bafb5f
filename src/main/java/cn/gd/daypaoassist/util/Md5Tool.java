package cn.gd.daypaoassist.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 and the values the site's request keys are made of.
 */
public class Md5Tool {

	/** The app's key that request keys are made from. */
	public static final String keyvalue = "daypaoassist";

	/** Unix time in seconds when the app started; sent beside the keys made with it. */
	public static final long time = System.currentTimeMillis() / 1000;

	/** Lower-case hex MD5 of the UTF-8 bytes of text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// "& 0xff" turns the signed byte into 0..255, so -1 prints as "ff" and every byte
				// gives exactly two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these are not expected to happen.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The signing id sent with a login. */
	public static String getprisignid() {
		// The same for the whole process, since time is fixed when the class loads.
		return md5(keyvalue + time);
	}
}
