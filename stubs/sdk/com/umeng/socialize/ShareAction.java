// Stand-in for the Umeng share SDK (not served by any registry): called members only.
// open() only remembers the board in lastOpened (pick() chooses a platform); share() sends nothing
// and reports onStart then onResult to the callback.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	public static ShareAction lastOpened;

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private UMWeb web;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
		return this;
	}

	public SHARE_MEDIA[] getDisplayList() {
		return displayList.clone();
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public void open() {
		lastOpened = this;
	}

	public void pick(SHARE_MEDIA m) {
		if (boardListener == null) {
			return;
		}
		SnsPlatform p = new SnsPlatform();
		p.mKeyword = m.name().toLowerCase();
		p.mShowWord = m.name();
		p.mPlatform = m;
		boardListener.onclick(p, m);
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public UMWeb getWeb() {
		return web;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		if (callback != null) {
			callback.onStart(platform);
			callback.onResult(platform);
		}
	}
}
