/*
 * Edits one of the user's friend messages: onCreate fills the radio buttons and fields from the
 * intent extras, and save() checks the input, builds the update URL through
 * NetAddress.getLoveUpdate and sends it. NetAddress.getLoveData reads the answer into a status and
 * a message. Only status 1 sets RESULT_OK and closes the screen, which is what makes
 * MyLoveNoticeActivity reload its list.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.LoveNoticeAdapter;
import cn.gd.daypaoassist.util.NetAddress;
import cn.gd.daypaoassist.util.NetTool;
import cn.gd.daypaoassist.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 编辑留言：表单由LoveNoticeAdapter传来的留言填好，保存成功后返回RESULT_OK。
 */
public class LoveMotifyActivity extends Activity {

	private RadioButton rbWeixin, rbNan;
	private EditText etNumber, etNick, etDesc;
	/**
	 * id of the message being edited; it is taken from the intent and sent back unchanged as the
	 * "id" parameter.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_motify);
		rbWeixin = (RadioButton) findViewById(R.id.rb_weixin);
		rbNan = (RadioButton) findViewById(R.id.rb_nan);
		etNumber = (EditText) findViewById(R.id.et_number);
		etNick = (EditText) findViewById(R.id.et_nick);
		etDesc = (EditText) findViewById(R.id.et_desc);
		Intent intent = getIntent();
		// After id is read, type "1" checks rb_weixin and any other value, including a missing
		// extra, checks rb_qq; sex "1" checks rb_nan, else rb_nv.
		id = intent.getStringExtra("id");
		((RadioButton) findViewById("1".equals(intent.getStringExtra("type")) ? R.id.rb_weixin : R.id.rb_qq)).setChecked(true);
		((RadioButton) findViewById("1".equals(intent.getStringExtra("sex")) ? R.id.rb_nan : R.id.rb_nv)).setChecked(true);
		etNumber.setText(intent.getStringExtra("number"));
		etNick.setText(intent.getStringExtra("nickname"));
		etDesc.setText(intent.getStringExtra("desContent"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String number = etNumber.getText().toString().trim();
		// The number is trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if (number.length() == 0) {
			ToastUtils.show(this, "请输入QQ号或微信号");
			return;
		}
		if (!NetTool.isConnecting(this)) {
			ToastUtils.show(this, "当前无网络连接");
			return;
		}
		// Each free-text value passes through LoveNoticeAdapter.getUTF8XMLString before going into
		// the URL. type and sex go back as "1" or "2", the same codes onCreate reads, and uid is
		// -1 when none is stored.
		String url = NetAddress.getLoveUpdate(new String[][] {
				{ "type", rbWeixin.isChecked() ? "1" : "2" },
				{ "number", LoveNoticeAdapter.getUTF8XMLString(number) },
				{ "sex", rbNan.isChecked() ? "1" : "2" },
				{ "did", "453414" },
				{ "nick", LoveNoticeAdapter.getUTF8XMLString(etNick.getText().toString().trim()) },
				{ "game", LoveNoticeAdapter.getUTF8XMLString("天天酷跑") },
				{ "introduce", LoveNoticeAdapter.getUTF8XMLString(etDesc.getText().toString().trim()) },
				{ "uid", getSharedPreferences("daypaoassist", MODE_PRIVATE).getInt("uid", -1) + "" },
				{ "id", id } });
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Object[] result = NetAddress.getLoveData(response);
				int status = (Integer) result[0];
				// Status 0 is shown as already updated today; any other status except 1 shows the
				// server's own message from result[1].
				if (status == 1) {
					ToastUtils.show(LoveMotifyActivity.this, "数据更新成功");
					setResult(RESULT_OK);
					finish();
				} else if (status == 0) {
					ToastUtils.show(LoveMotifyActivity.this, "更新失败，你今天已经更新过");
				} else {
					ToastUtils.show(LoveMotifyActivity.this, (String) result[1]);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(LoveMotifyActivity.this, "留言更新失败");
			}
		});
		request.setShouldCache(false);
		MainApplication.queue.add(request);
	}
}
