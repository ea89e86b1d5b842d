/*
 * Each test opens the game screen through GameOpen and calls one exit of NetGameApp. The Kill
 * shadow throws Killed at the process kill, so finishApp and finshToMarket are expected to throw
 * it, and the System.exit after the kill never ends the test run. restartApp must leave the
 * process alive.
 */
package com.lt.netgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameOpen;
import com.lt.netgame.activity.Logo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** The app's exits. The process kill before System.exit is where GameOpen.Kill stops them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameOpen.Kill.class)
public class NetGameAppTest {

	@Test
	public void finishApp() throws Exception {
		ActivityController<Game> game = GameOpen.open();
		// Killed stops finishApp at the kill, so the finishing checked next must have been
		// requested before the kill.
		assertThrows(GameOpen.Killed.class, NetGameApp.getInstance()::finishApp);
		assertTrue(game.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void finshToMarket() throws Exception {
		ActivityController<Game> game = GameOpen.open();
		NetGameApp app = NetGameApp.getInstance();
		assertThrows(GameOpen.Killed.class, app::finshToMarket);
		assertTrue(game.get().isFinishing());
		// The market intent is still recorded after Killed was thrown, so finshToMarket starts it
		// before the kill.
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}

	@Test
	public void restartApp() throws Exception {
		ActivityController<Game> game = GameOpen.open();
		NetGameApp app = NetGameApp.getInstance();
		app.restartApp();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(Logo.class.getName(), launch.getComponent().getClassName());
		assertTrue(game.get().isFinishing());
		// the process lives on: the finished game closes and the launch intent's activity opens
		game.destroy();
		// Opening Logo with the intent that restartApp started shows that the restart works within
		// the same process.
		Robolectric.buildActivity(Logo.class, launch).setup();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}
}
