// Stand-in for the Sohu Cyan comment SDK (not served by any registry): called members only.
// setAccountInfo only keeps the account and reports success.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.AccountInfo;

public class CyanSdk {
	private static final CyanSdk INSTANCE = new CyanSdk();

	private AccountInfo account;

	public static CyanSdk getInstance(Context context) {
		return INSTANCE;
	}

	public void setAccountInfo(AccountInfo account, CallBack callBack) {
		this.account = account;
		if (callBack != null) {
			callBack.success();
		}
	}

	public AccountInfo getAccountInfo() {
		return account;
	}
}
