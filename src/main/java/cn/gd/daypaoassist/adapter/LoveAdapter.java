/*
 * Shows LoveData entries as rows with an avatar, a contact number, a nickname, a sex icon, an
 * introduction and a send time, plus a button that copies the number to the clipboard. Type "1"
 * rows use a fixed icon. Other non-null types load an avatar asynchronously through a Volley
 * ImageLoader. Each image view is tagged with its entry's number, so the loaded bitmap is applied
 * to whichever row of the DropDownListView currently shows that number.
 */
package cn.gd.daypaoassist.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.dialog.util.BitmapCache;
import cn.gd.daypaoassist.util.TimeUtils;
import cn.gd.daypaoassist.view.DropDownListView;
import cn.gd.daypaoassist.view.RoundImageView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class LoveAdapter extends BaseAdapter{

	private Context context;
	private List<LoveData> list;
	private DropDownListView listview;
	
	public LoveAdapter(Context context,List<LoveData> list,DropDownListView listview){
		this.context = context;
		this.list = list;
		this.listview = listview;
	}
	
	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list != null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		final LoveData data = list.get(position);
		if(v == null){
			v = View.inflate(context, R.layout.love_item, null);
		}
		final RoundImageView img = ViewHolder.get(v, R.id.img);
		// The async response below finds the view by this tag. If the row has since been recycled
		// for another entry, the late bitmap lands on the row that now shows this number, or on no
		// row at all.
		img.setTag(data.getNumber());
		final TextView number = ViewHolder.get(v, R.id.number);
		if(data.getType()!=null){
			if(data.getType().equals("1")){//微信
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号："+data.getNumber());
			}
			else{
				// A new ImageLoader with a new BitmapCache is built on each bind over the shared
				// MainApplication.queue. The URL carries the number and the current time in
				// seconds.
				ImageLoader imageLoader = new ImageLoader(MainApplication.queue, new BitmapCache());
				String url = "http://q1.qlogo.cn/g?b=qq&nk=" + data.getNumber() + "&s=100&t=" + System.currentTimeMillis() / 1000L;
				imageLoader.get(url, new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {

						// On error, the default icon is set directly on the captured view, without
						// the tag lookup.
						img.setImageResource(R.drawable.love_qq);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						
						RoundImageView img = (RoundImageView) listview.findViewWithTag(data.getNumber());
						if(img != null)
							img.setImageBitmap(response.getBitmap());
					}
				});
				number.setText("QQ号："+data.getNumber());
			}
		}
		
			
		
		TextView time = ViewHolder.get(v, R.id.time);
		TextView name = ViewHolder.get(v, R.id.name);
		TextView desc = ViewHolder.get(v, R.id.desc);
		Button copy = ViewHolder.get(v, R.id.copy);
		// The listener captures this row's entry, so the copied number belongs to the row as it is
		// now bound.
		copy.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// From Honeycomb up, the content ClipboardManager takes a ClipData. Older versions
				// fall back to android.text.ClipboardManager.setText. Both paths show the same
				// toast.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData cd = ClipData.newPlainText("号码", data.getNumber());
					cm.setPrimaryClip(cd);
					Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				}
				else{
					android.text.ClipboardManager systemService = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					systemService.setText(data.getNumber());
					Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageView seximg = ViewHolder.get(v, R.id.sex);
		try {
			 // Senddata is in seconds and is multiplied by 1000 for milliseconds. A row whose time
			 // can't be read shows none.
			 time.setText(TimeUtils.formatMonthDayTime(Long.valueOf(data.getSenddata())*1000));
		} catch (Exception e) {
			time.setText("");
		}
			// A nickname that is null, empty or the literal string "null" shows placeholder text
			// instead. The introduction below uses the same test.
			if(data.getNick()!=null&&!data.getNick().equals("")&&!data.getNick().equals("null")){
				name.setText("游戏昵称:"+data.getNick());
			}else
			{
				name.setText("无昵称");
			}
		
		// Sex "1" selects the nan drawable, and any other value selects nv.
		if(data.getSex().equals("1")){
			seximg.setBackgroundResource(R.drawable.nan);
		}else{
			seximg.setBackgroundResource(R.drawable.nv);
		}
		if(data.getIntroduce()!=null&&!data.getIntroduce().equals("")&&!data.getIntroduce().equals("null")){
		desc.setText("个人介绍："+data.getIntroduce());
		}else
		{
		desc.setText("个人介绍：暂无介绍");
		}
		return v;
	}
}
