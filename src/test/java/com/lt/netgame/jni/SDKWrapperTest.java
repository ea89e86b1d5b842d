/*
 * Calls SDKWrapper's static entry points as the native game does, with the account SDK's sign-in
 * service started before each test and the payment SDK's answer set inside the test. Login dialogs
 * are filled and confirmed through their shadows, and each login is awaited until it ends. Native
 * callbacks land in `GameOpen.nativeCalls`, and the shadow below also records `nativeEnterGame`.
 * The proxy properties are cleared and the service stopped after each test.
 */
package com.lt.netgame.jni;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameOpen;
import com.norvofen.union.server.NorvofenServer;
import com.sun.net.httpserver.HttpServer;
import com.telrelix.PaymentSdkV2.PaymentJoy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account and purchase as the native game calls SDKWrapper, through the Norvofen and PaymentJoy stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = { SDKWrapperTest.ShadowSDKWrapper.class, GameOpen.Kill.class })
public class SDKWrapperTest {
	private HttpServer signIn;

	/** The account platform's sign-in service (stand-in), reached as the HTTP proxy, as the launcher does. */
	@Before
	public void startSignIn() throws Exception {
		// The server is kept so that `@After` can stop it.
		signIn = NorvofenServer.start();
	}

	@After
	public void stopSignIn() {
		// Clearing the proxy keeps later tests from sending HTTP through a service that has
		// stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		signIn.stop(0);
	}

	@Test
	public void account() throws Exception {
		GameOpen.open();
		SDKWrapper.setLoginInfo("{\"RoleId\":\"7\",\"RoleName\":\"hero\"}");
		SDKWrapper.login();
		loginAs("admin1");
		assertTrue(SDKWrapper.isSDKLogined());
		// The user name typed into the dialog comes back as the uid with a prefix: "admin1" gives
		// "demo_admin1".
		assertTrue(GameOpen.nativeCalls.get(GameOpen.nativeCalls.size() - 1).contains("\"uid\":\"demo_admin1\""));

		SDKWrapper.switchAccount();
		loginAs("admin2");
		assertTrue(SDKWrapper.isSDKLogined());
		assertTrue(GameOpen.nativeCalls.get(GameOpen.nativeCalls.size() - 1).contains("\"uid\":\"demo_admin2\""));

		SDKWrapper.logout();
		GameOpen.idle();
		assertFalse(SDKWrapper.isSDKLogined());
		// Logging out shows the toolbar-hiding toast and ends with `nativeExitGame`.
		assertEquals("隐藏工具条", ShadowToast.getTextOfLatestToast());
		assertEquals("nativeExitGame", GameOpen.nativeCalls.get(GameOpen.nativeCalls.size() - 1));

		// user center → quit → custom quit (133) → the game's exit dialog → finishApp
		SDKWrapper.openUserCenter();
		GameOpen.idle();
		// The item indexes follow the path in the comment above: the user center's second item,
		// then the fourth item of the list it opens, then the exit dialog's positive button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GameOpen.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		GameOpen.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		// Idling runs `finishApp`, which throws `Killed` through the `Kill` shadow.
		assertThrows(GameOpen.Killed.class, GameOpen::idle);
		assertTrue(Game.getInstance().isFinishing());
	}

	/** A cancelled login dialog, and an empty user name that the sign-in service refuses: no game entered. */
	@Test
	public void loginFails() throws Exception {
		GameOpen.open();
		SDKWrapper.switchAccount();
		GameOpen.idle();
		// Switching accounts with no one logged in opens a login dialog, so logging-in stays true
		// until the dialog is answered.
		assertTrue(SDKWrapper.isSDKLogining());
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		GameOpen.idle();
		assertFalse(SDKWrapper.isSDKLogining());
		assertFalse(SDKWrapper.isSDKLogined());

		SDKWrapper.login();
		// An empty name is refused by the sign-in service, so the native side hears nothing at
		// all.
		loginAs("");
		assertFalse(SDKWrapper.isSDKLogined());
		assertTrue(GameOpen.nativeCalls.isEmpty());
	}

	/** Types name into the platform's login dialog and confirms; waits until the login has ended. */
	private static void loginAs(String name) throws Exception {
		GameOpen.idle();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(login).getView()).getChildAt(1)).setText(name);
		login.getButton(BUTTON_POSITIVE).performClick();
		// The sign-in answer comes back asynchronously, so the test polls until logging-in has
		// ended.
		assertTrue(GameOpen.await(() -> !SDKWrapper.isSDKLogining()));
	}

	/** Notes also the game entered, with the login's JSON. */
	@Implements(value = SDKWrapper.class, isInAndroidSdk = false)
	public static class ShadowSDKWrapper extends GameOpen.ShadowSDKWrapper {
		@Implementation
		protected static void nativeEnterGame(String param) {
			GameOpen.nativeCalls.add("nativeEnterGame " + param);
		}
	}

	@Test
	public void purchase() throws Exception {
		GameOpen.open();
		SDKWrapper.pay("{\"ProductId\":\"3\",\"MoneyAmount\":\"600\"}");
		GameOpen.idle();
		// With the payment answer unset, the purchase fails and only the failure toast appears.
		assertEquals("购买失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(GameOpen.nativeCalls.contains("nativePaySuccess 3"));

		PaymentJoy.setPaidAnswer(true);
		try {
			SDKWrapper.pay("{\"ProductId\":\"3\",\"MoneyAmount\":\"600\"}");
			GameOpen.idle();
		} finally {
			// The answer is a static setting, so it is reset in finally so it does not leak into
			// later tests.
			PaymentJoy.setPaidAnswer(false);
		}
		assertTrue(GameOpen.nativeCalls.contains("nativePaySuccess 3"));

		// the carrier's pre-exit, then finishApp
		assertThrows(GameOpen.Killed.class, SDKWrapper::openGameExit);
		assertTrue(Game.getInstance().isFinishing());
	}
}
