package cn.gd.daypaoassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.gd.daypaoassist.data.GGData;
import cn.lorvaria.daypaoassist.R;

/**
 * Shows the start-page ad for a few seconds, then the main page; a tap on the ad opens its
 * details. Without an ad it goes straight on to the main page.
 */
public class StartPage extends Activity {

	/**
	 * How long the ad stays up before the main page opens.
	 */
	private static final long SHOW_MS = 3000;

	private final Handler handler = new Handler();
	private final Runnable goMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(StartPage.this, MainPage.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final GGData ad = MainApplication.lorvariaAdone;
		// Without an ad the main page opens at once, and this activity never sets a layout.
		if (ad == null) {
			goMain.run();
			return;
		}
		setContentView(R.layout.start_page);
		ImageView image = (ImageView) findViewById(R.id.iv_start_ad);
		MainApplication.IMAGE_CACHE.get(ad.getLitpic(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the timed switch, so the main page does not also open over the ad
				// details.
				handler.removeCallbacks(goMain);
				Intent intent = new Intent(StartPage.this, GGDetailsPage.class);
				intent.putExtra("aid", ad.getAid());
				intent.putExtra("isWelcomeadv", true);
				startActivity(intent);
				finish();
			}
		});
		handler.postDelayed(goMain, SHOW_MS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending switch if the activity goes away within the 3 seconds, so the main page
		// is not started after leaving.
		handler.removeCallbacks(goMain);
	}
}
