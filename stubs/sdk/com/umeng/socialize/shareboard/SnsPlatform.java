// Stand-in for the Umeng share SDK (not served by any registry): a platform entry on the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
	public String mKeyword;
	public String mShowWord;
	public SHARE_MEDIA mPlatform;
}
