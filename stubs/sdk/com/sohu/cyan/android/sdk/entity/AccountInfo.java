// Stand-in for the Sohu Cyan comment SDK (not served by any registry): the user account handed to the SDK.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
