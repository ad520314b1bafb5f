/*
 * Shows saved CollectData entries as news rows with a title, a friendly publish time and an
 * optional litpic, and opens NewsDetailActivity for a tapped entry. The constructor installs the
 * click listener on the supplied ListView, so building the adapter also wires the list. That
 * listener reads the same list the adapter renders.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.NewsDetailActivity;
import cn.gd.daypaoassist.data.CollectData;
import cn.gd.daypaoassist.util.StringUtils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private List<CollectData> list;
	private Context context;
	private int type;


	public CollectAdapter(Activity context, final List<CollectData> list,
			final ListView listView, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header and footer rows report id -1 through the list view's header wrapper, so
				// taps on them start nothing.
				if (id != -1) {
					CollectData collectData;
					// Any header count shifts the index by exactly one: with a header, tapping
					// position 1 opens list item 0.
					if (listView.getHeaderViewsCount() == 0) {
						collectData = list.get(position);
					} else {
						collectData = list.get(position - 1);
					}
					Intent intent = new Intent(CollectAdapter.this.context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// The aid goes into the bundle as a String rather than a number.
					bundle.putString("aid", String.valueOf(collectData.getAid()));
					bundle.putString("title", collectData.getTitle());
					bundle.putString("litpic", collectData.getLitpic());
					intent.putExtras(bundle);
					CollectAdapter.this.context.startActivity(intent);
				}

			}
		});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CollectData news = list.get(position);
		// Each call inflates a new row and does not look at convertView. A row with no litpic
		// therefore shows the layout's default image and not one left from another entry.
		View rooview = View.inflate(context, R.layout.news_list_item, null);
		TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
		TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
		tvtitle.setText(news.getTitle());
		tvdate.setText(StringUtils.friendly_time(news.getPubdate()));
		if(news.getLitpic() != null){
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
		}
		
		return rooview;
	}

}
