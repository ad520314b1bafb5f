/*
 * Turns a list of LoveData entries into rows of a DropDownListView and lets the user refresh or
 * edit each entry. Each row shows an avatar, the number, nickname, sex icon, introduction and send
 * time. Type "1" gets a fixed WeChat icon; other types load a remote QQ avatar through Volley. The
 * refresh button sends a GET update built from the row's fields and the uid stored in preferences,
 * using the RequestQueue taken from MainApplication.queue. The edit button opens
 * LoveMotifyActivity for a result. Both buttons are hidden when the entry was sent today, and
 * again after a success or an already-updated reply.
 */
package cn.gd.daypaoassist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.LoveMotifyActivity;
import cn.gd.daypaoassist.MainApplication;
import cn.gd.daypaoassist.MyLoveNoticeActivity;
import cn.gd.daypaoassist.data.LoveData;
import cn.gd.daypaoassist.dialog.util.BitmapCache;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.NetTool;
import cn.gd.daypaoassist.util.TimeUtils;
import cn.gd.daypaoassist.util.ToastUtils;
import cn.gd.daypaoassist.view.DropDownListView;
import cn.gd.daypaoassist.view.RoundImageView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class LoveNoticeAdapter extends BaseAdapter {
	/**
	 * Kept as an Activity rather than a plain Context because the edit button needs
	 * startActivityForResult.
	 */
	private Activity context;
	private List<LoveData> list;
	/**
	 * When an avatar arrives asynchronously, the row's image view is found again through this list
	 * by its tag.
	 */
	private DropDownListView listview;
	private SharedPreferences preferences;
	private RequestQueue queue;
	
	public LoveNoticeAdapter(Activity context, List<LoveData> list, DropDownListView listview) {
		super();
		this.context = context;
		this.list = list;
		this.listview = listview;
		// Only the "uid" int is read from these preferences, at click time, so a uid saved after
		// construction is still picked up.
		this.preferences = context.getSharedPreferences("daypaoassist", Activity.MODE_PRIVATE);
		queue = MainApplication.queue;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row in that case.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row keeps its old listeners and content, so the code below sets them again
		// for the current entry.
		View holder = convertView;
		final LoveData data = list.get(position);
		if(holder == null)
			holder = View.inflate(context, R.layout.love_notice_item, null);
		
		final RoundImageView img = ViewHolder.get(holder, R.id.img);
		// Tagging the image with the number lets the async callback check that this row still
		// shows the same entry.
		img.setTag(data.getNumber());
		
		final TextView number = ViewHolder.get(holder, R.id.number);
		
		if(data.getType() != null)
		{
			if(data.getType().equals("1"))
			{
				img.setImageResource(R.drawable.love_weixin);
				number.setText("微信号："+data.getNumber());
			}
			else
			{
				ImageLoader imageLoader = new ImageLoader(MainApplication.queue,new BitmapCache());
				// The t parameter is the current time in seconds, so the URL for one number
				// changes every second.
				String url = "http://q1.qlogo.cn/g?b=qq&nk="+data.getNumber()+"&s=100&t="+System.currentTimeMillis()/1000;
				imageLoader.get(url, new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the captured view falls back to the bundled QQ icon.
						img.setImageResource(R.drawable.love_qq);
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// The view is looked up again by tag instead of using the captured one. If
						// the row has been recycled for another number, the lookup returns null
						// and the bitmap is dropped. Volley's ImageLoader first calls this with a
						// null bitmap when the image is not cached, which blanks the view until
						// the real image arrives.
						RoundImageView img = (RoundImageView)listview.findViewWithTag(data.getNumber());
		            	if(img != null)
		            		img.setImageBitmap(response.getBitmap());
					}
				});
				number.setText("QQ号："+data.getNumber());
			}
		}
		
		TextView time = ViewHolder.get(holder, R.id.time);
		TextView name = ViewHolder.get(holder, R.id.name);
		TextView desc = ViewHolder.get(holder, R.id.desc);
		final Button btn_frush = ViewHolder.get(holder, R.id.btn_frush);
		final Button btn_motify = ViewHolder.get(holder, R.id.btn_motify);
		// This listener is re-attached on every getView so that it captures the entry the row
		// currently shows.
		btn_frush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetTool.isConnecting(context))
				{
					// Text fields are URL-encoded through getUTF8XMLString. type and sex are
					// concatenated with "", so a null becomes the text "null". uid is -1 when none
					// is stored.
					String str = NetAddress.getLoveUpdate(new String[][]{
							{"type",data.getType()+""},
							{"number",getUTF8XMLString(data.getNumber())},
							{"sex",data.getSex()+""},
							{"did","453414"},
							{"nick",getUTF8XMLString(data.getNick())},
							{"game",getUTF8XMLString("天天酷跑")},
							{"introduce",getUTF8XMLString(data.getIntroduce())},
							{"uid",preferences.getInt("uid", -1)+""},
							{"id",data.getId()}});
					
					JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, str, (JSONObject) null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// getLoveData is read as a two-element array: an Integer status, then
							// a String message.
							Object [] object = NetAddress.getLoveData(response);
							int status = (Integer)object[0];
							String msg = (String)object[1];
							
							// On success the buttons are hidden, and the list screen reloads if
							// its static instance is currently set.
							if(status == 1)//成功
							{
								ToastUtils.show(context, "数据更新成功");
								btn_frush.setVisibility(View.GONE);
								btn_motify.setVisibility(View.GONE);
								
								if(MyLoveNoticeActivity.myLoveNoticeActivity != null)
								{
									MyLoveNoticeActivity.myLoveNoticeActivity.reGetData();
								}
							}
							else if(status == 0)//数据已更新
							{
								// Status 0 means the server refused a second update on the same
								// day, so the buttons are hidden as well.
								ToastUtils.show(context, "更新失败，你今天已经更新过");
								btn_frush.setVisibility(View.GONE);
								btn_motify.setVisibility(View.GONE);
							}
							else//其它
							{
								// Any other status shows the server's own message.
								ToastUtils.show(context, msg);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Reached on network errors and on failures Volley reports for the
							// response.
							ToastUtils.show(context, "留言更新失败");
						}
					}) {};
					
					// Turning off caching makes each click reach the server instead of replaying a
					// cached reply.
					jor.setShouldCache(false);
					queue.add(jor);
				}
				else
					Toast.makeText(context, "当前无网络连接", Toast.LENGTH_LONG).show();
			}
		});
		
		btn_motify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras carry every editable field plus the id, so the edit screen can send
				// the same kind of update; request code 0 comes back to the hosting activity.
				Intent intent = new Intent(context, LoveMotifyActivity.class);
				intent.putExtra("type", data.getType());
				intent.putExtra("number", data.getNumber());
				intent.putExtra("sex", data.getSex());
				intent.putExtra("nickname", data.getNick());
				intent.putExtra("desContent", data.getIntroduce());
				intent.putExtra("id", data.getId());
				context.startActivityForResult(intent, 0);
			}
		});
		
		// Only the first five characters of the formatted time are compared, for now and for the
		// send time.
		String currentStr = TimeUtils.formatMonthDayTime(System.currentTimeMillis()).substring(0, 5);
		// senddata is taken as seconds and scaled to milliseconds; a missing or non-numeric value
		// counts as not sent today.
		String sendStr = "";
		try {
			sendStr = TimeUtils.formatMonthDayTime(Long.valueOf(data.getSenddata())*1000).substring(0, 5);
		} catch (NumberFormatException e) {
		}
		// When the prefixes match, the entry counts as sent today and both actions are hidden. A
		// blank sendStr never matches.
		if(currentStr.equals(sendStr))//今天留言了不能点更新编辑
		{
			btn_frush.setVisibility(View.GONE);
			btn_motify.setVisibility(View.GONE);
		}
		else//没有留言，能点更新编辑
		{
			btn_frush.setVisibility(View.VISIBLE);
			btn_motify.setVisibility(View.VISIBLE);
		}
		
		ImageView seximg = ViewHolder.get(holder, R.id.sex);
		
		try 
		{
			// Any parse or format failure leaves the time blank rather than failing the row.
			time.setText(TimeUtils.formatMonthDayTime(Long.valueOf(data.getSenddata())*1000));
		} 
		catch (Exception e) 
		{
			time.setText("");
		}
		
		// A nickname is missing when it is null, empty or the literal text "null".
		if(data.getNick() != null && !data.getNick().equals("") && !data.getNick().equals("null"))
		{
			name.setText("游戏昵称:"+data.getNick());
		}
		else
		{
			name.setText("无昵称");
		}
		
		// Only "1" selects the nan drawable; every other value gets nv.
		if(data.getSex().equals("1"))
		{
			seximg.setBackgroundResource(R.drawable.nan);
		}
		else
		{
			seximg.setBackgroundResource(R.drawable.nv);
		}
			
		if(data.getIntroduce() != null && !data.getIntroduce().equals("") && !data.getIntroduce().equals("null"))
		{
			desc.setText("个人介绍："+data.getIntroduce());
		}
		else
		{
			desc.setText("个人介绍：暂无介绍");
		}
		
		return holder;
	}
	
	/**
	 * Appends the input to a buffer, where null becomes "null". It turns the text into UTF-8 bytes
	 * and back into a String with the platform charset, then URL-encodes it as UTF-8, so "a b"
	 * becomes "a+b". If the encoding is unsupported, the method returns "".
	 */
	public static String getUTF8XMLString(String xml) 
	{ 
		// 注意编码格式发送方和接收方一定要统一 
		StringBuffer sb = new StringBuffer(); 
		sb.append(xml); 
		String xmString = ""; 
		String xmlUTF8=""; 
		try { 
			xmString = new String(sb.toString().getBytes("utf-8")); 
			xmlUTF8 = URLEncoder.encode(xmString, "UTF-8"); 
			System.out.println("utf-8 编码："+xmlUTF8); 
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace(); 
		} 
		return xmlUTF8; 
	}
}
