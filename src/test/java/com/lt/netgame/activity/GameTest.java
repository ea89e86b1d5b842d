/*
 * Opens Game once and walks it through its life. It checks the SDK init and the connectivity
 * receiver set up on opening, the spinner hidden on pause and shown on resume, and a toast built
 * from two strings. It also checks the back key handed to the native side and both buttons of the
 * exit dialog. instrumentedPackages lets ShadowSDKWrapper record native calls in
 * GameOpen.nativeCalls, and GameOpen.Kill turns the final process kill into a thrown Killed.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.sdk.SDKListener;
import com.lt.netgame.util.DeviceInfo;
import com.ltgame.xydj.yys189.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The game screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = { GameOpen.ShadowSDKWrapper.class, GameOpen.Kill.class })
public class GameTest {
	@Test
	public void gameScreenJoinsTheSdkForwardsLifecycleAndExits() throws Exception {
		ActivityController<Game> c = GameOpen.open();
		Game game = c.get();
		assertTrue(SDKListener.getInstance().isHadInitOK());
		boolean registered = false;
		// The receiver is looked for among the application's registrations; it must be
		// DeviceInfo's instance and listen for connectivity changes.
		for (ShadowApplication.Wrapper w : shadowOf(NetGameApp.getInstance()).getRegisteredReceivers()) {
			registered |= w.broadcastReceiver == DeviceInfo.getInstance()
					&& w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(registered);

		// the spinner that the native side opens hides while the screen is paused
		GameHandler.getInstance().postMsg(GameHandler.MSG_PROGRESS_OPEN, null);
		GameOpen.idle();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The spinner is taken to be the last child, the one the open message added.
		View spinner = content.getChildAt(content.getChildCount() - 1);
		c.pause();
		assertEquals(View.GONE, spinner.getVisibility());
		c.resume();
		assertEquals(View.VISIBLE, spinner.getVisibility());

		GameHandler.getInstance().showToast("a", "b");
		GameOpen.idle();
		assertEquals("ab", ShadowToast.getTextOfLatestToast());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameOpen.idle();
		// open() cleared nativeCalls, so the back key must have produced exactly this one native
		// call.
		assertEquals("[nativeOpenExit]", GameOpen.nativeCalls.toString());

		game.exit();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.lt_netgame_string_exit), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameOpen.idle();
		assertFalse(exit.isShowing());
		game.exit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// performClick does not throw; the kill happens when the looper runs the button's work, so
		// Killed surfaces from idle.
		assertThrows(GameOpen.Killed.class, GameOpen::idle);
		assertTrue(game.isFinishing());
	}
}
