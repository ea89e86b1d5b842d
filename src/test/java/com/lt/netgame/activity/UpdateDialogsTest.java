/*
 * Exercises Update's error and retry dialogs by posting UpdateHandler messages directly, after
 * Update is opened with its own first step removed from the queue. A helper checks the latest
 * dialog's title and the labels of its visible buttons in positive, neutral, negative order, then
 * returns the dialog for clicking. Exits are expected to throw `GameOpen.Killed`, from the
 * `GameOpen.Kill` shadow set on the class. After that, the recorded kill of the process and
 * Update's finishing state are checked.
 */
package com.lt.netgame.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.provider.Settings;
import android.view.MenuItem;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.util.FileUtil;
import com.ltgame.xydj.yys189.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Update's error and retry dialogs and its exit menu; every exit ends the app through finishApp. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameOpen.Kill.class)
public class UpdateDialogsTest {
	private Update update;

	@Before
	public void open() {
		// The lifecycle stops at resume, without postCreate or visible.
		update = Robolectric.buildActivity(Update.class).create().start().resume().get();
		// these tests post their own steps: drop the 1000 that onCreate queued
		UpdateHandler.getInstance().removeMessages(UpdateHandler.MSG_INIT);
	}

	/**
	 * `title` is a string resource id. `buttons` are the expected labels in positive, neutral,
	 * negative order, so `dialog(id, "x")` asserts exactly one visible button. The helper fails if
	 * the dialog is not showing.
	 */
	private AlertDialog dialog(int title, String... buttons) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(update.getString(title), shadowOf(d).getTitle().toString());
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
		StringBuilder shown = new StringBuilder();
		for (int w : which) {
			// An AlertDialog hides the buttons it was not given, so visibility shows which ones
			// were set.
			if (d.getButton(w).getVisibility() == android.view.View.VISIBLE) {
				shown.append(shown.length() > 0 ? "," : "").append(d.getButton(w).getText());
			}
		}
		// With no expected labels the join gives "", which matches a dialog with no visible
		// buttons.
		assertEquals(String.join(",", buttons), shown.toString());
		return d;
	}

	@Test
	public void failedLibraryInstallAndStorageProblemShowErrorDialogsWhoseOnlyButtonExits() throws Exception {
		// 7000 cannot write libGame.so: error 100/111
		assertTrue(new File(FileUtil.getNativePath("Game")).mkdirs());
		UpdateHandler.getInstance().postMsg(UpdateHandler.MSG_CHECK_SO, null);
		assertTrue(GameOpen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog error = dialog(R.string.lt_netgame_string_unkonw_error, "退出");
		// The dialog is not cancelable, so Back cannot close it without going through the exit
		// button.
		assertFalse(shadowOf(error).isCancelable());
		// No activity was started, so the failed check did not go on towards Game.
		assertNull(shadowOf(NetGameApp.getInstance()).peekNextStartedActivity());

		// while one shows, another request is dropped; then the storage state names the card's problem (100/101)
		UpdateHandler.getInstance().postMsg(UpdateHandler.MSG_ERROR, UpdateHandler.MSG_ERROR_SD_ERROR, "removed");
		GameOpen.idle();
		// The same dialog instance is still the latest one, so the error posted while it showed
		// created none.
		assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
		error.dismiss();
		UpdateHandler.getInstance().postMsg(UpdateHandler.MSG_ERROR, UpdateHandler.MSG_ERROR_SD_ERROR, "removed");
		GameOpen.idle();
		AlertDialog sd = dialog(R.string.lt_netgame_string_sdcard_removed, "退出");

		sd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click queues the exit, and idling runs it, which throws `Killed`.
		assertThrows(GameOpen.Killed.class, GameOpen::idle);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(update.isFinishing());
	}

	@Test
	public void retryDialogRunsTheFailedStepAgain() throws Exception {
		// The retry code chosen here decides the dialog's title and its buttons.
		UpdateHandler.getInstance().postMsg(UpdateHandler.MSG_RETRY, UpdateHandler.MSG_RETRY_CHECKUPDATE_ERROR);
		GameOpen.idle();
		AlertDialog retry = dialog(R.string.lt_netgame_string_check_update_error, "重试", "退出");
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the update check (3000) runs again and the start goes on to Game
		assertTrue(GameOpen.await(() -> shadowOf(NetGameApp.getInstance()).peekNextStartedActivity() != null));
		assertEquals(Game.class.getName(), shadowOf(NetGameApp.getInstance()).getNextStartedActivity().getComponent().getClassName());
		// Pressing retry also closes the dialog.
		assertFalse(retry.isShowing());
	}

	@Test
	public void settingsOpensTheSystemSettingsAndKeepsTheDialogOpen() {
		UpdateHandler.getInstance().postMsg(UpdateHandler.MSG_RETRY, UpdateHandler.MSG_RETRY_NET_ERROR);
		GameOpen.idle();
		AlertDialog noNetwork = dialog(R.string.lt_netgame_string_no_network, "重试", "设置", "退出");
		// The neutral button is the settings button.
		noNetwork.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		GameOpen.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(NetGameApp.getInstance()).getNextStartedActivity().getAction());
		// The dialog stays up so the user can still retry or exit after coming back from settings.
		assertTrue(noNetwork.isShowing());
	}

	@Test
	public void exitMenuEndsTheApp() {
		RoboMenu menu = new RoboMenu(update);
		// Returning true is what makes the menu show.
		assertTrue(update.onCreateOptionsMenu(menu));
		MenuItem exit = menu.getItem(0);
		assertEquals(update.getString(R.string.lt_netgame_string_menu_exit), exit.getTitle().toString());
		// The menu handler is called directly and throws at once, so no idling is needed.
		assertThrows(GameOpen.Killed.class, () -> update.onOptionsItemSelected(exit));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(update.isFinishing());
	}
}
