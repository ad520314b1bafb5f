/*
 * Shows a grid of named character tiles, each tied to a numeric category id, and sends taps on
 * them to other screens. initView fills jueseList and hands it to JueSebtnAdapter, then initClick
 * wires the listeners, so the list is complete before any tap can index into it. A tile tap opens
 * NewsListPage with that tile's id and name. The search button, a click on the search box and
 * focus landing on it all open SearchPage with the same fixed extras. The screen registers with
 * AppManager on creation and reports page timing to two analytics services on resume and pause.
 */
package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.daypaoassist.R;
import cn.gd.daypaoassist.adapter.JueSebtnAdapter;
import cn.gd.daypaoassist.data.JueseData;
import cn.gd.daypaoassist.util.AppManager;
import cn.gd.daypaoassist.util.MessageHandler;
import com.android.volley.RequestQueue;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DZSPPage extends Activity {
	private Handler messageHandler;
	private GridView gridView;
	private RelativeLayout noResult;
	private ImageView ivBack,cancle;
	private EditText searched;
	private Button btn_search;
	/**
	 * Filled once in initView; the grid adapter is given this same list, so a grid position is
	 * also an index into it.
	 */
	private List<JueseData> jueseList = new ArrayList<JueseData>();
	private JueSebtnAdapter jsAdapter;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dzsp_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		initView();
		initClick();
		// Registers this screen with the shared AppManager; onDestroy makes the matching
		// finishActivity call.
		AppManager.getAppManager().addActivity(this);
	}
	private void initView() {
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		cancle = (ImageView) findViewById(R.id.cancle);

		// 角色名称及其分类ID

		jueseList.add(new JueseData("白雪公主", 30186));
		jueseList.add(new JueseData("魔法少爷", 33268));
		jueseList.add(new JueseData("花剑少尉", 33266));
		jueseList.add(new JueseData("吸血伯爵", 32246));
		jueseList.add(new JueseData("劲凉小帅", 32244));
		jueseList.add(new JueseData("魔力宝贝", 32242));

		jueseList.add(new JueseData("卡牌少年", 31006));

		jueseList.add(new JueseData("小魔女", 30198));
		jueseList.add(new JueseData("暗夜宝贝", 30196));
		jueseList.add(new JueseData("魔女娜娜", 30194));
		jueseList.add(new JueseData("超能少年", 30192));
		jueseList.add(new JueseData("齐天大圣", 30190));
		jueseList.add(new JueseData("水力井宝", 30188));
		jueseList.add(new JueseData("猫小魅", 33270));
		jueseList.add(new JueseData("齐天大圣炫装", 35242));
		jueseList.add(new JueseData("机械小子", 35246));
		jueseList.add(new JueseData("唐小僧", 35244));
		jueseList.add(new JueseData("暗黑大圣", 38194));
		jueseList.add(new JueseData("九尾仙狐", 38196));
		jueseList.add(new JueseData("貂蝉", 38198));
		jueseList.add(new JueseData("威廉学长", 37086));
		jueseList.add(new JueseData("帽子先生", 37084));
		jueseList.add(new JueseData("埃及艳后", 39140));
		jueseList.add(new JueseData("小龙女", 39142));
		jueseList.add(new JueseData("小魔王", 39144));
		
		// The adapter is built only after every entry is added, and the order of the add calls
		// sets tile order: the first entry fills grid position 0.
		jsAdapter = new JueSebtnAdapter(DZSPPage.this, jueseList);
		gridView.setAdapter(jsAdapter);

	}
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard through the search box's window token before closing, so
				// it does not stay open over the previous screen.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				DZSPPage.this.finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DZSPPage.this,SearchPage.class);
				// The category id travels as a String extra here, so reading it with getIntExtra
				// would yield the default instead; the other two search entry points send the same
				// values.
				intent.putExtra("typeid", "3198");
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Turning focusability off clears the focus that fired this callback, and
					// turning touch focus back on lets a later tap focus the box again; together
					// they make the box behave like a button that opens SearchPage.
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(DZSPPage.this,SearchPage.class);
					intent.putExtra("typeid", "3198");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A plain click opens the same search page as the focus route above.
				Intent intent = new Intent(DZSPPage.this,SearchPage.class);
				intent.putExtra("typeid", "3198");
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DZSPPage.this,
						NewsListPage.class);
				// Position indexes jueseList directly: tapping the third tile sends typeid 33266
				// with title 花剑少尉.
				intent.putExtra("typeid", jueseList.get(position).getType());
				intent.putExtra("title", jueseList.get(position).getName());
				intent.putExtra("type", "typeid");
				startActivity(intent);
				// Tells the adapter which tile was tapped and redraws, so that the tile is
				// highlighted when the user comes back.
				jsAdapter.setSelectedPosition(position);
				jsAdapter.notifyDataSetChanged();
			}
		});
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page opened under the same name in onResume; the start and end calls
		// must stay paired with matching names.
		MobclickAgent.onPageEnd("DZSPPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);// 百度移动统计

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DZSPPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);// 百度移动统计
	}

}
