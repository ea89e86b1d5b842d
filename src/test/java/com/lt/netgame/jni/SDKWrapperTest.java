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
import com.telrelix.PaymentSdkV2.PaymentJoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account (A5) and purchase (A6) as the native game calls SDKWrapper, through the Norvofen and PaymentJoy stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lt.netgame.jni", shadows = { GameOpen.ShadowSDKWrapper.class, GameOpen.Kill.class })
public class SDKWrapperTest {

	@Test
	public void account() throws Exception {
		GameOpen.open();
		SDKWrapper.setLoginInfo("{\"RoleId\":\"7\",\"RoleName\":\"hero\"}");
		SDKWrapper.login();
		GameOpen.idle();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(login).getView()).getChildAt(1)).setText("admin1");
		login.getButton(BUTTON_POSITIVE).performClick();
		// the lt user login posts to sdk.example, which resolves nowhere: its failure (111) ends the login
		assertTrue(GameOpen.await(() -> !SDKWrapper.isSDKLogining()));
		assertFalse(SDKWrapper.isSDKLogined());

		SDKWrapper.logout();
		GameOpen.idle();
		assertEquals("隐藏工具条", ShadowToast.getTextOfLatestToast());
		assertTrue(GameOpen.nativeCalls.contains("nativeExitGame"));

		// user center → quit → custom quit (133) → the game's exit dialog → finishApp
		SDKWrapper.openUserCenter();
		GameOpen.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GameOpen.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		GameOpen.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		assertThrows(GameOpen.Killed.class, GameOpen::idle);
		assertTrue(Game.getInstance().isFinishing());
	}

	@Test
	public void loginCancelled() throws Exception {
		GameOpen.open();
		SDKWrapper.switchAccount();
		GameOpen.idle();
		assertTrue(SDKWrapper.isSDKLogining());
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
		GameOpen.idle();
		assertFalse(SDKWrapper.isSDKLogining());
		assertFalse(SDKWrapper.isSDKLogined());
	}

	@Test
	public void purchase() throws Exception {
		GameOpen.open();
		SDKWrapper.pay("{\"ProductId\":\"3\",\"MoneyAmount\":\"600\"}");
		GameOpen.idle();
		assertEquals("购买失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(GameOpen.nativeCalls.contains("nativePaySuccess 3"));

		PaymentJoy.setPaidAnswer(true);
		try {
			SDKWrapper.pay("{\"ProductId\":\"3\",\"MoneyAmount\":\"600\"}");
			GameOpen.idle();
		} finally {
			PaymentJoy.setPaidAnswer(false);
		}
		assertTrue(GameOpen.nativeCalls.contains("nativePaySuccess 3"));

		// the carrier's pre-exit, then finishApp
		assertThrows(GameOpen.Killed.class, SDKWrapper::openGameExit);
		assertTrue(Game.getInstance().isFinishing());
	}
}
