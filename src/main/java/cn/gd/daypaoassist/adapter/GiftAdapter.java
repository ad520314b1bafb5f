/*
 * Renders GiftData entries as gift rows and sends both row taps and button taps to
 * GiftDetailActivity with the entry's aid and icon. getView fills a cached ViewHolder, picks the
 * row background from the entry type and shows one of four action buttons according to the status.
 * Each button gets a fresh ClickListener bound to the current entry, while the row listener, held
 * in a field, is attached to the ListView by the constructor. The context is cast to Activity
 * throughout, and the constructor's parameter type guarantees that cast holds.
 */
package cn.gd.daypaoassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.GiftDetailActivity;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.data.GiftData;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

	private Context context;
	private List<GiftData> giftDataList;
	private ListView listView;

	public GiftAdapter(Activity context, List<GiftData> giftDataList,
			ListView listView) {
		this.listView = listView;
		this.giftDataList = giftDataList;
		this.context = context;
		// The listener field is set by its initializer before this constructor body runs, so it is
		// non-null here even though it is declared further down.
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Caches the row's child views. It is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {
		private TextView titleView;// 标题
		TextView tvShortTitle; // 描述
		TextView tvReward;
		ImageView iconview;// 图标
		Button btnGrabNumber_linghao;
		Button btnGrabNumber_taohao;
		Button btnGrabNumber_guoqi;
		Button btnGrabNumber_wait;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GiftData giftData = giftDataList.get(position);
		Activity activity = (Activity) context;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.gift_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.game_gift_item_name_tv);
			holder.tvShortTitle = (TextView) convertView.findViewById(R.id.game_gift_item_shorttitle);
			holder.tvReward = (TextView) convertView.findViewById(R.id.game_gift_item_reward);
			holder.iconview = (ImageView) convertView.findViewById(R.id.icon);
			holder.btnGrabNumber_linghao = (Button) convertView.findViewById(R.id.game_gift_item_btn);
			holder.btnGrabNumber_taohao = (Button) convertView.findViewById(R.id.game_gift_item_btn_yellow);
			holder.btnGrabNumber_guoqi = (Button)convertView.findViewById(R.id.game_gift_item_btn_overtime);
			holder.btnGrabNumber_wait = (Button)convertView.findViewById(R.id.game_gift_item_btn_wait);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 0 gets the ordinary list background and any other type gets the alternate one. The
		// background is set on every bind because rows are recycled.
		if(giftData.getType()==0){
			convertView.setBackgroundResource(R.drawable.widget_listview_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.widget_listview_mybg);
		}
		holder.titleView.setText(giftData.getDname());
		holder.tvShortTitle.setText(giftData.getTitle());
		holder.tvReward.setText(giftData.getReward().trim());
		MainApplication.IMAGE_CACHE.get(giftData.getIcon(), holder.iconview);
		// Each branch leaves exactly one button visible: status -2 shows the yellow button, -3 the
		// overtime one, 0 the default one, and any other value, for example 1, the wait button.
		// Every branch sets all four buttons, so a recycled row never keeps a button from its
		// previous entry.
		if ((-2) == giftData.getStatus())// 套号
		{
			holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		} else if (-3 == giftData.getStatus()) {
			holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		} else if (giftData.getStatus() == 0) {
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.GONE);
		} else {
			holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
			holder.btnGrabNumber_linghao.setVisibility(View.GONE);
			holder.btnGrabNumber_taohao.setVisibility(View.GONE);
			holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
		}
		// New listeners replace those from the row's previous binding, so a recycled row's buttons
		// open the entry now shown. All four buttons lead to the same detail screen.
		holder.btnGrabNumber_linghao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_taohao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_guoqi.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		holder.btnGrabNumber_wait.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
		return convertView;
	}
	@Override
	public int getCount() {
		return giftDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Holds the aid and icon URL captured at bind time and starts GiftDetailActivity with them
	 * under the keys aid and icon, the same extras the row click sends.
	 */
	private class ClickListener implements View.OnClickListener{
		private final int aid;
		private final String url;

		public ClickListener(int aid,String url) {
			this.aid = aid;
			this.url=url;
		}

		@Override
		public void onClick(View v) {
			Intent gameDetailIntent = new Intent(context, GiftDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("aid", aid);
			bundle.putString("icon", url);
			gameDetailIntent.putExtras(bundle);
			((Activity) context).startActivity(gameDetailIntent);
		}
	}
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Rows with id -1 start nothing. Other positions index giftDataList directly.
			if (id != -1) {
				GiftData appGiftData = giftDataList.get(position);
				Intent gameDetailIntent = new Intent(context, GiftDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("aid", appGiftData.getAid());
				bundle.putString("icon", appGiftData.getIcon());
				gameDetailIntent.putExtras(bundle);
				((Activity) context).startActivity(gameDetailIntent);
			}
		}
	};

}
