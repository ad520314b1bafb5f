/*
 * Searches gift packs by keyword. The search button trims the field's text and refuses an empty
 * keyword with a toast; otherwise it requests the first page of up to 20 matching gifts through
 * NetAddress.requestCardGiftList. The callback replaces the contents of the shared giftDataList
 * that backs the GiftAdapter, hides the progress view, and shows the no-result text only when the
 * answer is empty. A failed request hides the progress view and shows a network toast, leaving
 * earlier results listed.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.GiftAdapter;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包搜索: the gifts whose name holds the keyword; an empty keyword is refused.
 */
public class SearchGiftPage extends Activity {

	private EditText et_search;
	private View progress;
	private TextView tv_noResult;
	private GiftAdapter giftAdapter;
	/**
	 * Backs giftAdapter and is refilled in place rather than replaced, so the adapter keeps
	 * reading the same list object.
	 */
	private final List<GiftData> giftDataList = new ArrayList<GiftData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift);
		et_search = (EditText) findViewById(R.id.et_search);
		progress = findViewById(R.id.progress_gift);
		// Hidden until a search starts; both callbacks hide it again.
		progress.setVisibility(View.GONE);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		ListView lv_gift = (ListView) findViewById(R.id.lv_gift);
		giftAdapter = new GiftAdapter(this, giftDataList, lv_gift);
		lv_gift.setAdapter(giftAdapter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a field of only spaces counts as empty and is refused by
				// search.
				search(et_search.getText().toString().trim());
			}
		});
	}

	private void search(String keyword) {
		if (keyword.length() == 0) {
			ToastUtils.show(this, "请输入搜索关键字");
			return;
		}
		progress.setVisibility(View.VISIBLE);
		tv_noResult.setVisibility(View.GONE);
		// Only page 1 is requested, so at most 20 gifts are shown. Uri.encode escapes the keyword
		// so that spaces or Chinese text survive in the query string.
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=lists&kstate=4&pageSize=20&page=1&keyword="
				+ Uri.encode(keyword);
		NetAddress.requestCardGiftList(url, null, backcall);
	}

	private final GetDataBackcall backcall = new GetDataBackcall() {

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(Object option) {
			progress.setVisibility(View.GONE);
			giftDataList.clear();
			// The answer is an Object array whose first element is the gift list; its other
			// elements are not read here.
			giftDataList.addAll((List<GiftData>) ((Object[]) option)[0]);
			giftAdapter.notifyDataSetChanged();
			tv_noResult.setText("没有找到相关礼包");
			// Shown only when the new list is empty, for example when there are zero matches.
			tv_noResult.setVisibility(giftDataList.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void errorBackcall(Object option) {
			// Results of an earlier search stay listed; only the spinner is cleared.
			progress.setVisibility(View.GONE);
			ToastUtils.show(SearchGiftPage.this, "网络状态不好哦,请检查网络是否正常");
		}
	};
}
