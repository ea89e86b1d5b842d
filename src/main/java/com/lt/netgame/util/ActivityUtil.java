package com.lt.netgame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lt.netgame.NetGameApp;
import com.ltgame.xydj.yys189.R;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Small helpers for the app's activities and dialogs.
 */
public class ActivityUtil {
	/** Zoom transition for the activity switch that the caller starts next. */
	public static void zoomAnim(Activity act) {
		// Only affects the transition of the startActivity or finish call made just before it.
		act.overridePendingTransition(R.anim.lt_netgame_zoom_enter, R.anim.lt_netgame_zoom_exit);
	}

	public static void setScreenOn(Window window) {
		// The flag holds only while this window is shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void setSensorLand(Activity act) {
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * true keeps the dialog showing after the button click, false lets the click close it. The
	 * dismiss that follows a click does nothing while the dialog's mShowing is false, and
	 * isShowing() reads the window's visibility, not mShowing.
	 */
	public static void forceSetDialogShowing(DialogInterface dialog, boolean showing) {
		try {
			// If the field cannot be found or set, the exception is only logged and the click
			// closes the dialog as usual.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, !showing);
		} catch (Exception e) {
			LTLog.printStackTrace(e);
		}
	}

	/** Disables all buttons of an AlertDialog (the callers pass -1 for all). */
	public static void disableDialogBT(DialogInterface dialog, int which) {
		// which is not read; all three buttons are always disabled.
		for (int b : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
				DialogInterface.BUTTON_NEGATIVE }) {
			// Throws ClassCastException for a dialog that is not an AlertDialog; getButton gives
			// null for a button the dialog does not have.
			Button bt = ((AlertDialog) dialog).getButton(b);
			if (bt != null) {
				bt.setEnabled(false);
			}
		}
	}

	/** Opens the system's network settings. */
	public static void openSetting(Activity act) {
		act.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** Hands the apk file to the system installer. */
	public static void installAPK(Activity act, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// The installer starts in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	public static String getString(int resId) {
		// Uses the application context, so no activity is needed, but NetGameApp must already
		// exist.
		return NetGameApp.getInstance().getString(resId);
	}
}
