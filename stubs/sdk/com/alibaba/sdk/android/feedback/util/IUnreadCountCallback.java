// Stand-in for the Alibaba feedback SDK (not served by any registry): the unread-count callback.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int unreadCount);

	void onError(int code, String message);
}
