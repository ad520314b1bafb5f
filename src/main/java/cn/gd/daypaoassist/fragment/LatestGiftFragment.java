/*
 * Lists the newest gift packs page by page. onCreateView shows the list and requests the first
 * page. Scrolling to the last row requests the next page, but only while the previous answer said
 * more pages exist. loadPage and the callback share pageNumber, isHaveNextPage and isLoading:
 * loadPage refuses to start while a request is out, and the callback clears that flag, counts the
 * page and appends its gifts. A footer view is added while more pages remain and removed on the
 * last page.
 */
package cn.gd.daypaoassist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.GiftAdapter;
import cn.gd.daypaoassist.data.GiftData;
import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.webinterface.GetDataBackcall;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新礼包: the newest gifts, a page at a time; the next page loads when the list is scrolled to
 * its end.
 */
public class LatestGiftFragment extends Fragment {

	private View view, loadMoreView;
	private ListView lv_gift;
	private TextView tv_noResult;
	private GiftAdapter giftAdapter;
	private final List<GiftData> giftDataList = new ArrayList<GiftData>();
	/**
	 * Pages already loaded; the next request asks for pageNumber + 1, so the first request asks
	 * for page 1.
	 */
	private int pageNumber = 0;
	/**
	 * isHaveNextPage starts false, so scrolling does nothing until an answer says more pages
	 * exist. isLoading blocks a second request while one is out.
	 */
	private boolean isHaveNextPage, isLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		// Inflated without a parent so it can be added to and removed from the list as a footer.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		giftAdapter = new GiftAdapter(getActivity(), giftDataList, lv_gift);
		lv_gift.setAdapter(giftAdapter);
		lv_gift.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				// Checked when the scroll state changes. ListView counts a footer as a row, so
				// with 20 gifts plus the footer the last position is 20, and reaching the footer
				// triggers the load.
				if (v.getLastVisiblePosition() == v.getCount() - 1 && isHaveNextPage) {
					loadPage();
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
			}
		});
		loadPage();
		return view;
	}

	private void loadPage() {
		// A scroll event during a request is dropped here, so the same page is never requested
		// twice at once.
		if (isLoading) {
			return;
		}
		isLoading = true;
		String url = DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=lists&kstate=4&pageSize=20&page="
				+ (pageNumber + 1);
		NetAddress.requestCardGiftList(url, null, backcall);
	}

	/** Runs on the main thread: Volley delivers there. */
	private final GetDataBackcall backcall = new GetDataBackcall() {

		@SuppressWarnings("unchecked")
		@Override
		public void backcall(Object option) {
			Object[] result = (Object[]) option;
			isLoading = false;
			// The progress view is hidden on every answer, whether for the first page or a later
			// one.
			view.findViewById(R.id.progress_gift).setVisibility(View.GONE);
			// The third element is an error code. 0 means the list is usable; -1 and any other
			// code each show one of two messages.
			int errcode = (Integer) result[2];
			if (errcode != 0) {
				tv_noResult.setText(errcode == -1 ? R.string.different_time : R.string.invalid_key);
				tv_noResult.setVisibility(View.VISIBLE);
				return;
			}
			// Counted only after a good answer, so after a failure the same page is requested
			// again on the next scroll.
			pageNumber++;
			// Appended, not replaced: the list grows by up to 20 gifts per page.
			giftDataList.addAll((List<GiftData>) result[0]);
			boolean hadNext = isHaveNextPage;
			isHaveNextPage = (Boolean) result[1];
			// The footer is added only on the change from no next page to a next page, so it is
			// never added twice.
			if (isHaveNextPage && !hadNext) {
				lv_gift.addFooterView(loadMoreView);
			} else if (!isHaveNextPage) {
				// Also runs when there is no footer; ListView ignores a request to remove a view
				// it does not hold.
				lv_gift.removeFooterView(loadMoreView);
			}
			giftAdapter.notifyDataSetChanged();
			// Shown only when no gift has been loaded at all, for example when the first page
			// holds zero gifts.
			tv_noResult.setVisibility(giftDataList.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void errorBackcall(Object option) {
			// Clearing the flag lets the next scroll retry the same page, since pageNumber did not
			// advance.
			isLoading = false;
			view.findViewById(R.id.progress_gift).setVisibility(View.GONE);
			Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
		}
	};
}
