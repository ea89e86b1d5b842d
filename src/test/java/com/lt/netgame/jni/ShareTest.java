package com.lt.netgame.jni;

import static org.junit.Assert.*;

import com.lt.netgame.activity.GameOpen;
import com.norvofen.union.Norvofen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Share as the native game calls it: to WeChat, or through the SDK's extension when share_fb is "1". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.lt.netgame.jni", "com.norvofen.union" },
		shadows = { GameOpen.ShadowShare.class, ShareTest.ShadowNorvofen.class })
public class ShareTest {

	/** Notes what reaches the account SDK's extension. */
	@Implements(value = Norvofen.class, isInAndroidSdk = false)
	public static class ShadowNorvofen {
		static final List<String> extensions = new ArrayList<String>();

		@Implementation
		protected void extension(String key, String data) {
			extensions.add(key + " " + data);
		}
	}

	@Test
	public void shareToWX() throws Exception {
		GameOpen.open();
		Share.shareToWX("http://page.example/", "http://page.example/icon.png", "title", "content", 0);
		// WX_SHARE is set while a WeChat share is pending.
		assertTrue(Share.WX_SHARE);
		GameOpen.idle();
		// no WeChat on the device: the share is cancelled
		assertEquals("[nativeWXShareFaild]", GameOpen.nativeCalls.toString());
		assertFalse(Share.WX_SHARE);

		// a channel whose SDK config says share_fb "1" shares through the SDK's extension, not WeChat
		Field config = Norvofen.class.getDeclaredField("config");
		config.setAccessible(true);
		((JSONObject) config.get(Norvofen.getInstance())).put("share_fb", "1");
		Share.shareToWX("http://page.example/", "http://page.example/icon.png", "title", "content", 0);
		// The WeChat path is not taken, so no share is pending.
		assertFalse(Share.WX_SHARE);
		assertEquals(1, ShadowNorvofen.extensions.size());
		// A split limit of 2 keeps the JSON whole even when it contains spaces.
		String[] extension = ShadowNorvofen.extensions.get(0).split(" ", 2);
		assertEquals("SHARE", extension[0]);
		JSONObject share = new JSONObject(extension[1]);
		assertEquals("title", share.getString("ContentTitle"));
		assertEquals("http://page.example/", share.getString("ContentUrl"));
	}
}
