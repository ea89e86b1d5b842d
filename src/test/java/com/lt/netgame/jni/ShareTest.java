package com.lt.netgame.jni;

import static org.junit.Assert.*;

import com.lt.netgame.activity.GameOpen;
import com.norvofen.union.Norvofen;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Share (A7) as the native game calls it: to WeChat, or through the SDK's extension when share_fb is "1". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = GameOpen.ShadowShare.class)
public class ShareTest {

	@Test
	public void shareToWX() throws Exception {
		GameOpen.open();
		Share.shareToWX("http://page.example/", "http://page.example/icon.png", "title", "content", 0);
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
		assertFalse(Share.WX_SHARE);
		GameOpen.idle();
		assertEquals(1, GameOpen.nativeCalls.size());
	}
}
