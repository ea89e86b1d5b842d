/*
 * Splash screen that either plays channel logos from the app assets or skips them when an Update
 * activity already exists, and in both cases starts Update and finishes itself. onCreate picks one
 * of two Runnables and runs it on a new worker thread. The logo Runnable decodes and sleeps on
 * that thread, while setChannelLogo hands each bitmap to the UI thread.
 */
package com.lt.netgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.util.ActivityUtil;
import com.lt.netgame.util.LTLog;
import com.ltgame.xydj.yys189.R;
import com.norvofen.union.Norvofen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Logo extends Activity {
	private static final String TAG = "NetGame Logo";

	/**
	 * Runs off the UI thread because it blocks in Thread.sleep for each logo. Asset names under
	 * channel_logo set both the order and the duration: "1_1500" is shown for 1500 ms before the
	 * next one replaces it.
	 */
	private Runnable showLogo = new Runnable() {

		@Override
		public void run() {
			try {
				String[] listFile = null;
				listFile = getAssets().list("channel_logo");
				// Sorting compares whole names as text, so "10_500" comes before "2_500"; names
				// need prefixes of equal width to play in numeric order.
				Arrays.sort(listFile);
				AssetManager as = getAssets();
				for (String s : listFile) {
					InputStream is = as.open("channel_logo" + File.separator + s);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// the part after the first '_' of the asset name is the display time in ms
					int time = Integer.parseInt(s.split("_")[1]);
					setChannelLogo(bitmap, R.color.lt_netgame_logo_color_white);
					Thread.sleep(time);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				Intent gameinet = new Intent(Logo.this, Update.class);
				gameinet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityUtil.zoomAnim(Logo.this);
				startActivity(gameinet);
				Logo.this.finish();
			}
		}
	};

	/**
	 * Path taken when Update already has an instance; it goes straight to Update with no logos.
	 */
	private Runnable startUpdate = new Runnable() {
		@Override
		public void run() {
			Intent gameinet = new Intent(Logo.this, Update.class);
			gameinet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityUtil.zoomAnim(Logo.this);
			String accessPlatform = Norvofen
					.getInstance()
					.getConfig(NetGameApp.getInstance(), "access_platform", "unknow");
			// Launch extras are copied into the Update intent only for this one config value; for
			// the default "unknow" nothing is forwarded.
			if (accessPlatform.equals("tencent")) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					gameinet.putExtras(bundle);
				}
			}
			startActivity(gameinet);
			Logo.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LTLog.i(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		NetGameApp.getInstance().addActivity(this);
		ActivityUtil.setScreenOn(getWindow());
		ActivityUtil.setSensorLand(this);
		setContentView(com.egame.unipaytest.R.layout.norvofen_activity_main);
		// Passing a flag makes getInstance log a null instance as info rather than as an error.
		if (Update.getInstance(1) != null) {
			new Thread(startUpdate).start();
		} else {
			new Thread(showLogo).start();
		}
		LTLog.i(TAG, "onCreate End");
	}

	private void setChannelLogo(final Bitmap bm, final int color) {
		// ImageView calls must run on the UI thread, but this is called from the showLogo worker
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((ImageView) findViewById(R.id.lt_netgame_image_logo))
						.setImageBitmap(null);
				((ImageView) findViewById(R.id.lt_netgame_image_logo))
						.setImageBitmap(bm);
				LTLog.i(TAG, "setLogo End");
			}
		});
	}

	/**
	 * Returns Integer.MIN_VALUE if the package lookup throws, and 0 when no drawable of that name
	 * exists, since getIdentifier reports 0 for a miss.
	 */
	public int getResId(String resName) {
	    PackageManager pm = this.getPackageManager();
	    int resID = Integer.MIN_VALUE;
	    try {
	      Resources resource = pm.getResourcesForApplication(getPackageName());
	      resID = resource.getIdentifier(resName, "drawable",
	          getPackageName());
	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
	    return resID;
	}
	
	@Override
	protected void onStart() {
		LTLog.i(TAG, "onStart Start");
		super.onStart();
		LTLog.i(TAG, "onStart End");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so the Activity's default onKeyDown
		// handling is skipped.
		return false;
	}

	@Override
	protected void onDestroy() {
		release();
		NetGameApp.getInstance().delActivity(this);
		super.onDestroy();
	}

	private void release() {
		try {
			((ImageView) findViewById(R.id.lt_netgame_image_logo))
					.setImageBitmap(null);
			System.gc();
		} catch (Exception e) {
			LTLog.printStackTrace(e);
		}
	}
}
