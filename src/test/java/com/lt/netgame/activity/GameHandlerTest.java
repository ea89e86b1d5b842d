/*
 * Drives the calls the native game makes through JNIKits, TextureCache, GameHandler, DeviceInfo
 * and ApkInfo against an opened Game screen. It checks what each call leaves in Android state: the
 * clipboard, a toast, the reload overlay, the spinner in the content view, the network type string
 * and a shared preference. Results are read only after GameOpen.idle or a timed idleFor has run
 * the main looper.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.netgame.jni.JNIKits;
import com.lt.netgame.jni.TextureCache;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.DeviceInfo;
import com.ltgame.xydj.yys189.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The helpers the native side asks for: clipboard, texture reload overlay, spinner, device and apk info. */
@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {
	@Test
	public void clipboardReloadOverlayAndSpinner() throws Exception {
		Game game = GameOpen.open().get();
		JNIKits.setClipboardContentJNI("GIFT-2024");
		GameOpen.idle();
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("GIFT-2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("GIFT-2024"));

		TextureCache.initReload();
		TextureCache.reloadTexOneByOne(3, 8);
		GameOpen.idle();
		assertEquals(game.getString(R.string.lt_netgame_string_tip_reload_texture) + "3/8",
				((TextView) game.findViewById(R.id.lt_netgame_reload_progress_text)).getText().toString());
		// Three of eight textures is 37.5 percent, which the bar holds as 37.
		assertEquals(37, ((ProgressBar) game.findViewById(R.id.lt_netgame_reload_progress_bar1)).getProgress());
		TextureCache.reloadTexOneByOne(8, 8);
		// After the last texture, 500 ms of looper time is enough for the reload overlay to leave
		// the layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(game.findViewById(R.id.lt_netgame_layout_reload));

		ViewGroup content = game.findViewById(android.R.id.content);
		int views = content.getChildCount();
		GameHandler.getInstance().postMsg(GameHandler.MSG_PROGRESS_OPEN, null);
		GameOpen.idle();
		assertEquals(views + 1, content.getChildCount());
		// No close message is sent: the spinner removes itself by the time 30 s of main-looper
		// time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(views, content.getChildCount());
	}

	@Test
	public void infoTheNativeSideReads() throws Exception {
		Game game = GameOpen.open().get();
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("WIFI", DeviceInfo.getNetWorkTypeStr());
		// the game server reads this flag at its next start
		ApkInfo.getInstance().deleteGameCache();
		// The default 0 is what reads back when nothing was written, so 1 proves deleteGameCache
		// stored the flag.
		assertEquals(1, game.getSharedPreferences("serverdata", 0).getInt("serverdatakey", 0));
	}
}
