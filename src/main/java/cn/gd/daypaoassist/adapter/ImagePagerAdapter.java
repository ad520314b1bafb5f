/*
 * Supplies banner pages built from HDData to a ViewPager through RecyclingPagerAdapter, each page
 * with an image, a title and a tap action. When looping is switched on through the chainable
 * setInfiniteLoop, the page count becomes Integer.MAX_VALUE and getPosition folds each page
 * position back onto the list, using the size taken at construction. A page whose raw position
 * leaves remainder 1 against the list size shows the entry's ggdata ad when the entry has one.
 * Otherwise it shows the entry's own litpic and title.
 */
package cn.gd.daypaoassist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.NewsDetailActivity;
import cn.gd.daypaoassist.data.HDData;
import cn.gd.daypaoassist.util.DownloadServices;
import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

/**
 * Infinite loop ViewPager
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private boolean isInfiniteLoop;
	private List<HDData> bannerList;
    /**
     * The item count is captured once in the constructor, and getPosition divides by it.
     */
    private int size;
    
    private Context context;
    
	public ImagePagerAdapter(Activity activity,List<HDData> bannerList) {
		this.context = activity;
		this.bannerList = bannerList;
        this.size = ListUtils.getSize(bannerList);
        isInfiniteLoop = false;
	}
	private static class ViewHolder {

		ImageView imageView;
		TextView textTitle;
		
	}
	
	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(bannerList);
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For example, with three banners and looping on, position 7 maps to entry 1. With looping
		// off, the position is returned unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.tuijian_header_img);
			holder.textTitle=(TextView) convertView.findViewById(R.id.tv_bannertitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		  if(bannerList!=null){
		        	if(bannerList.size()!=0&&bannerList!=null){
		        		// The ad test uses the raw position. With three banners and looping on,
		        		// positions 1, 4 and 7 are ad slots, and each maps to entry 1. They show
		        		// ggdata's litpic and name only when that entry has ggdata.
		        		if(position%bannerList.size()==1&&bannerList.get(getPosition(position)).getGgdata()!=null){
		        			
		    				MainApplication.IMAGE_CACHE.get(bannerList.get(getPosition(position)).getGgdata().getLitpic(), holder.imageView);
		    				holder.textTitle.setText(bannerList.get(getPosition(position)).getGgdata().getName());
		        			
		        		}else
		        		{
		    				MainApplication.IMAGE_CACHE.get(bannerList.get(getPosition(position)).getLitpic(), holder.imageView);
		    				holder.textTitle.setText(bannerList.get(getPosition(position)).getTitle());
		        		}	
		        	}
		        }
		  // A new listener per bind captures this page's position, so a recycled view acts on the
		  // page it now shows. Its test matches the display test above.
		  holder.imageView.setOnClickListener(new View.OnClickListener(){
      		@Override
      		public void onClick(View v) {
      			// A slot that showed news opens the news detail. A slot that showed the ad hands
      			// the ad object to DownloadServices as an extra.
      			if(position%bannerList.size()!=1||bannerList.get(getPosition(position)).getGgdata()==null){
      			        Intent intent=new Intent(context, NewsDetailActivity.class);
                		  Bundle bundle =new Bundle();            
                		  bundle.putString("aid", bannerList.get(getPosition(position)).getAid()+"");
                		  bundle.putString("title", bannerList.get(getPosition(position)).getTitle());
                		  bundle.putString("litpic", bannerList.get(getPosition(position)).getLitpic());
                		  intent.putExtras(bundle);
                		  context.startActivity(intent);
      			}else
      			{
      				Intent downloadIntent = new Intent(context,DownloadServices.class);
      				downloadIntent.putExtra("addata", bannerList.get(getPosition(position)).getGgdata());
      				context.startService(downloadIntent);
      			}
      			
      		}
      	});
		
		
		return convertView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
