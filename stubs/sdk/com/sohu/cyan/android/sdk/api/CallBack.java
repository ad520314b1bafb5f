// Stand-in for the Sohu Cyan comment SDK (not served by any registry): the result callback.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
	void success();

	void error(CyanException e);
}
