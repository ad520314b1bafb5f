// Stand-in for the Alibaba feedback SDK (not served by any registry): called members only.
// Opens nothing; the unread count is whatever a test puts in unreadCount.
package com.alibaba.sdk.android.feedback.impl;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	public static int unreadCount = 0;
	public static int opened = 0;

	public static void openFeedbackActivity() {
		opened++;
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		if (callback != null) {
			callback.onSuccess(unreadCount);
		}
	}
}
