/*
 * Binds NewsRaiders items to rows of chuangguan_list_item, each showing the item's litpic image
 * and short title. A null list counts as empty.
 */
package cn.gd.daypaoassist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.data.NewsRaiders;

import java.util.List;

public class ChuangGuanListAdapter extends BaseAdapter{

	private List<NewsRaiders> list;
	private Context context;
	private String adapterType;
	
	public ChuangGuanListAdapter(Context context,List<NewsRaiders> list,String adapterType){
		this.context = context;
		this.list = list;
		this.adapterType = adapterType;
	}
	  
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view then calls neither getItem nor getView.
		return list!=null ? list.size() : 0;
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

		// A recycled row is reused as it is, and only a null convertView inflates a new layout.
		// Both child views are refreshed below in either case.
		View rooview = convertView;
		if (rooview == null) {
			rooview = View.inflate(context, R.layout.chuangguan_list_item, null);
		}
		ImageView iconview = ViewHolder.get(rooview, R.id.iv_tongyong_icon);
		TextView name = ViewHolder.get(rooview, R.id.iv_tongyong_title);
		
		String iconUrl = list.get(position).getLitpic();
		// A null litpic clears the icon view, so a recycled row doesn't keep the previous item's
		// image.
		if(iconUrl!=null){
			MainApplication.IMAGE_CACHE.get(iconUrl, iconview);
		}else{
			iconview.setImageDrawable(null);
		}
		name.setText(list.get(position).getShortTitle());
		
		return rooview;
	}

}
