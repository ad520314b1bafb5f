/*
 * Requests the claimed-gift list for the stored uid through NetAddress.requestCardGiftList,
 * sending the login headers, and receives the result in the backcall field. Both callbacks hide
 * the progress bar. On success the screen then shows either the GiftAdapter list or a message for
 * an empty list.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.GiftAdapter;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;

import java.util.List;

/**
 * 我的礼包: the gifts the logged-in user has claimed, each with its code.
 */
public class MyGiftActivity extends Activity {

	private ListView lv_gift;
	private TextView tv_noResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int uid = getSharedPreferences("daypaoassist", MODE_PRIVATE).getInt("uid", -1);
		// uid is -1 when no login is stored, and it goes into the URL as it is.
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=mylists&uid=" + uid;
		NetAddress.requestCardGiftList(url, NetAddress.getLoginHeaders(this), backcall);
	}

	/**
	 * The success option is an Object array; slot 0 holds the gift list and slot 3 the server
	 * message, and these are the only slots read here.
	 */
	private final GetDataBackcall backcall = new GetDataBackcall() {

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(Object option) {
			findViewById(R.id.progress_gift).setVisibility(View.GONE);
			List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			String msg = (String) ((Object[]) option)[3];
			if (list.isEmpty()) {
				// An empty list shows the server's message when it is non-empty, otherwise the
				// default text.
				tv_noResult.setText(msg.length() > 0 ? msg : "您还没有领取过礼包");
				tv_noResult.setVisibility(View.VISIBLE);
			} else {
				lv_gift.setAdapter(new GiftAdapter(MyGiftActivity.this, list, lv_gift));
			}
		}

		@Override
		public void errorBackcall(Object option) {
			findViewById(R.id.progress_gift).setVisibility(View.GONE);
			ToastUtils.show(MyGiftActivity.this, "网络状态不好哦,请检查网络是否正常");
		}
	};
}
