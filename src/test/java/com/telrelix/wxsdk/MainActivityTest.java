/*
 * Starts the share demo activity under Robolectric with the WeChat API replaced by a shadow that
 * records the app id and share title in static fields instead of calling the SDK. The test then
 * taps the logo image and checks that the share call received its title.
 */
package com.telrelix.wxsdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ImageView;

import com.ltgame.xydj.yys189.R;
import com.telrelix.wxsdk.api.WXApi;
import com.telrelix.wxsdk.listener.ShareCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The WeChat share demo screen registers its app id with WeChat, shows its picture and shares when it is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telrelix.wxsdk.api", shadows = MainActivityTest.ShadowWXApi.class)
public class MainActivityTest {

	/**
	 * isInAndroidSdk = false together with the instrumentedPackages entry lets Robolectric apply
	 * this shadow to a non-Android class.
	 */
	@Implements(value = WXApi.class, isInAndroidSdk = false)
	public static class ShadowWXApi {
		/**
		 * Static, so the value outlives the activity and stays set until a later call overwrites
		 * it.
		 */
		static String appId;

		static String sharedTitle;

		@Implementation
		protected static void initWeiXin(Context ctx, String wxAppId) {
			appId = wxAppId;
		}

		@Implementation
		protected static void shareWeiXin(String pageUrl, String iconUrl, String title, String content, boolean toSession,
				ShareCallBack callback) {
			sharedTitle = title;
		}
	}

	@Test
	public void opensRegisteredWithWeChat() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("YOUR_WX_APP_ID", ShadowWXApi.appId);
		ImageView share = act.findViewById(R.id.lt_netgame_image_logo);
		assertNotNull(share.getDrawable());
		// performClick returns true only when a click listener is attached, which is what starts
		// the share.
		assertTrue(share.performClick());
		assertEquals("Test", ShadowWXApi.sharedTitle);
	}
}
