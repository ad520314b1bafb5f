/*
 * Lists NewsRaiders items as rows with a title, a friendly publish date and an optional thumbnail.
 * The constructor also installs the click handler on the given ListView. That handler maps the
 * tapped position to an item and opens NewsDetailActivity with the item's aid, title and litpic.
 */
package cn.gd.daypaoassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.NewsDetailActivity;
import cn.gd.daypaoassist.data.NewsRaiders;
import cn.gd.daypaoassist.util.StringUtils;

import java.util.List;

/**
 * 新闻攻略列表适配器
 *
 */
public class NewsRaidersAdapter extends BaseAdapter
{

    /** 攻略列表集合 */
    private List<NewsRaiders> list;

    /** 上下文对象 */
    private Activity context;

    /**
     * Type 1 shows each item's full title; any other value shows the short title.
     */
    private int type;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     * @param list
     *            攻略列表集合
     */
    public NewsRaidersAdapter(final Activity context, final List<NewsRaiders> list,
            final ListView listView, int type)
    {
        this.context = context;
        this.list = list;
        this.type = type;
        
        // The click handler is set here, so the adapter must be built with the ListView it serves.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report an id of -1 through ListView's header wrapper, so
				// those taps are ignored.
				if (id != -1) {
					NewsRaiders newsData;
					// Positions count header rows, so 1 is subtracted when any header exists. For
					// example, with one header a tap at position 3 reads list.get(2). A second
					// header would shift the mapping by one more.
					if(listView.getHeaderViewsCount() == 0)
						newsData = list.get(position);
					else
						newsData = list.get(position-1);
					
					Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();	
					bundle.putString("aid", newsData.getAid());	
					bundle.putString("title", newsData.getTitle());	
					bundle.putString("litpic", newsData.getLitpic());
					intent.putExtras(bundle);	
					context.startActivity(intent);
				}

				
			}
        });
    }

    @Override
    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored and a new row is inflated for every position.
        View rooview = View.inflate(context, R.layout.news_list_item, null);

        TextView tvtitle = ViewHolder.get(rooview, R.id.tv_newsraiders_title);
        TextView tvdate = ViewHolder.get(rooview, R.id.tv_newsraiders_date);
        ImageView iv_icon = ViewHolder.get(rooview, R.id.iv_icon);
        
        FrameLayout container = ViewHolder.get(rooview, R.id.express_ad_container);
        View group = ViewHolder.get(rooview, R.id.group1);

        NewsRaiders news = list.get(position);
        // The ad container is always hidden and the content group always shown, so every row
        // displays the news item.
        group.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        if(type == 1)
        	tvtitle.setText(news.getTitle());
        else
        	tvtitle.setText(news.getShortTitle());
        	
        tvdate.setText(StringUtils.friendly_time(news.getPubdate()));
        
        // Without a litpic no image request is made, and the freshly inflated icon keeps its
        // layout default.
        if(news.getLitpic() != null)
        {
        	MainApplication.IMAGE_CACHE.get(news.getLitpic(), iv_icon);
        }

        return rooview;
    }

}
