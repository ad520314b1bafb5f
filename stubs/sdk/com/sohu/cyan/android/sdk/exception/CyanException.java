// Stand-in for the Sohu Cyan comment SDK (not served by any registry): the error passed to CallBack.error.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public String error_msg;

	public CyanException(String errorMsg) {
		super(errorMsg);
		this.error_msg = errorMsg;
	}
}
