/*
 * Loads one gift's detail by the aid extra and shows its name, content and remaining/total counts.
 * The claim button sends a user with no stored uid to LoginActivity, or else asks for a code with
 * that uid. Both requests go through request(), whose shared listener branches on the claim flag.
 * A claim answer toasts its msg and, on status 1, shows the code and the new remaining count. A
 * detail answer fills the views from its data object.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.usemanager.LoginActivity;
import cn.gd.daypaoassist.util.DataTypeMap;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包详情: a gift (extras aid int, icon) with its content and the codes left; "领取" claims a
 * code for the logged-in user, or opens the login first.
 */
public class GiftDetailActivity extends Activity {

	/**
	 * total is kept from the detail answer so that a later claim, whose answer carries only
	 * remain, can still show remain over total.
	 */
	private int aid, total;
	private TextView tvName, tvRemain, tvContent, tvCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		aid = getIntent().getIntExtra("aid", 0);
		tvName = (TextView) findViewById(R.id.tv_gift_name);
		tvRemain = (TextView) findViewById(R.id.tv_gift_remain);
		tvContent = (TextView) findViewById(R.id.tv_gift_content);
		tvCode = (TextView) findViewById(R.id.tv_gift_code);
		MainApplication.IMAGE_CACHE.get(getIntent().getStringExtra("icon"), findViewById(R.id.iv_gift_icon));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_gift_get).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A uid of -1 is the default when the preferences hold no uid, and this screen
				// treats it as logged out.
				int uid = getSharedPreferences("daypaoassist", MODE_PRIVATE).getInt("uid", -1);
				if (uid == -1) {
					startActivity(new Intent(GiftDetailActivity.this, LoginActivity.class));
				} else {
					getCode(uid);
				}
			}
		});
		request(DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=view&aid=" + aid, false);
	}

	private void getCode(int uid) {
		request(DataTypeMap.NetHeadURL.NEW_HEAD_URL() + "m=apizhushou&a=getcode&aid=" + aid + "&uid=" + uid, true);
	}

	/** The detail, or with claim the code; a claim carries the login cookie. */
	private void request(String url, final boolean claim) {
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				if (claim) {
					ToastUtils.show(GiftDetailActivity.this, response.optString("msg"));
					if (response.optInt("status") == 1) {
						tvCode.setText("激活码:" + response.optString("code"));
						tvCode.setVisibility(View.VISIBLE);
						showRemain(response.optInt("remain"));
					}
				} else if (data != null) {
					tvName.setText(data.optString("dname"));
					tvContent.setText(data.optString("content"));
					total = data.optInt("total");
					showRemain(data.optInt("remain"));
				} else {
					ToastUtils.show(GiftDetailActivity.this, response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(GiftDetailActivity.this, "网络状态不好哦,请检查网络是否正常");
			}
		}) {
			// getHeaders is overridden on every request built here, so detail loads send
			// NetAddress.getLoginHeaders as well, not only claims.
			@Override
			public Map<String, String> getHeaders() {
				return NetAddress.getLoginHeaders(GiftDetailActivity.this);
			}
		};
		// Caching is off, so each detail load and claim reaches the server and the remain count is
		// never read from an old cached answer.
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}

	private void showRemain(int remain) {
		// With remain 5 and total 20 this shows "剩余:5/20"; total stays 0 until a detail answer has
		// been read.
		tvRemain.setText("剩余:" + remain + "/" + total);
	}
}
