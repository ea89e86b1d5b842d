/*
 * Shows a one-screen layout and, when its logo image is tapped, sends one share request through
 * WXApi with fixed page, image, title and text values and a callback that does nothing on any
 * outcome.
 */
package com.telrelix.wxsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.egame.unipaytest.R;
import com.telrelix.wxsdk.api.WXApi;
import com.telrelix.wxsdk.listener.ShareCallBack;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.norvofen_activity_main);
		findViewById(R.id.lt_netgame_image_logo).setOnClickListener(this);
		// Runs in onCreate, before any click can reach shareWeiXin.
		WXApi.initWeiXin(this, "YOUR_WX_APP_ID");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lt_netgame_image_logo:
			WXApi.shareWeiXin("http://www.baidu.com/", "http://images.example:8100/ad/icon.png", "Test", "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTEST", false, new ShareCallBack() {
				
				@Override
				public void onSuccess() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onBack() {
				}

				@Override
				public void onAuthDenied() {
				}
			});
			break;
		}
	}

}
