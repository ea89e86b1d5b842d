package com.telrelix.wxsdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.ImageView;

import com.ltgame.xydj.yys189.R;
import com.telrelix.wxsdk.api.WXApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The WeChat share demo screen registers its app id with WeChat and shows its picture. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telrelix.wxsdk.api", shadows = MainActivityTest.ShadowWXApi.class)
public class MainActivityTest {

	/**
	 * WXApi is not an Android class, so this flag and instrumentedPackages are both needed for
	 * Robolectric to replace initWeiXin with the one below.
	 */
	@Implements(value = WXApi.class, isInAndroidSdk = false)
	public static class ShadowWXApi {
		static String appId;

		@Implementation
		protected static void initWeiXin(Context ctx, String wxAppId) {
			appId = wxAppId;
		}
	}

	@Test
	public void opensRegisteredWithWeChat() {
		// setup() takes the activity through create, start and resume, so the app id is recorded
		// before the assertion.
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("YOUR_WX_APP_ID", ShadowWXApi.appId);
		assertNotNull(((ImageView) act.findViewById(R.id.lt_netgame_image_logo)).getDrawable());
	}
}
