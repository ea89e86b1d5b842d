/*
 * Hosts the update screen and gives the update work its UI: modal error and retry dialogs, toasts,
 * version and progress text, and a progress bar. onCreate stores the activity in a static field
 * read through getInstance, loads a native library, and posts a start code to the UpdateHandler
 * singleton. It picks that code from the launch extras and from whether a Game instance exists.
 * Dialog buttons post further codes to the same handler or end the app through
 * NetGameApp.finishApp, and updateDialog keeps a new dialog from opening while the stored one is
 * still showing.
 */
package com.lt.netgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrelix.arpg.ServerMain;
import com.lt.netgame.NetGameApp;
import com.lt.netgame.util.ActivityUtil;
import com.lt.netgame.util.DeviceInfo;
import com.lt.netgame.util.LTLog;
import com.ltgame.xydj.yys189.R;

public class Update extends Activity {
	/**
	 * Set in onCreate and null until the first Update has been created; Logo checks it to decide
	 * whether to play its logos.
	 */
	private static Update instance = null;
	private static final String TAG = "NetGame Update";
	/**
	 * Last dialog built by notifyError or notifyRetry; both do nothing while it is still showing,
	 * so a second request is dropped rather than stacked.
	 */
	private Dialog updateDialog = null;

	/**
	 * Only whether a flag is passed matters: with one, both outcomes are logged as info; with
	 * none, a null instance is logged as an error and a non-null one is not logged.
	 */
	public static Update getInstance(int... flags) {
		if (instance == null) {
			if (flags.length > 0)
				LTLog.i(TAG, "Update instacnce is null, default processes!");
			else
				LTLog.e(TAG, "Update instacnce is null, this can't be happend!");
		} else {
			if (flags.length > 0)
				LTLog.i(TAG, "Update instacnce is not null, go to update!");
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LTLog.i(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		ServerMain.SetApplicationCtx(NetGameApp.getInstance().getApplicationContext());

		// Assigned first, so getInstance returns this activity from here on, even if a later step
		// throws.
		instance = this;
		// System.loadLibrary throws UnsatisfiedLinkError if libPatcher cannot be found, which
		// aborts onCreate after instance is already set.
		System.loadLibrary("Patcher");

		ActivityUtil.setScreenOn(getWindow());
		ActivityUtil.setSensorLand(this);
		NetGameApp.getInstance().addActivity(this);
		setContentView(R.layout.lt_netgame_activity_update);

		// There are three start paths. If the launch extras hold call_from_game_down_part, the
		// background is set and 6000 is posted with that string array. Otherwise, if a Game
		// instance exists, 5000 is posted and the background stays unset. In the remaining case
		// the background is set and 1000 is posted.
		Bundle extra = getIntent().getExtras();
		if (extra != null && extra.get("call_from_game_down_part") != null) {
			setBackground(R.drawable.lt_netgame_update_back);
			String[] info = extra.getStringArray("call_from_game_down_part");
			postMsg(6000, null, info);
		} else {

			if (Game.getInstance(1) != null) {
				postMsg(5000, null);
			} else {
				setBackground(R.drawable.lt_netgame_update_back);
				postMsg(1000, null);
			}
		}
		LTLog.i(TAG, "onCreate End");
	}

	@Override
	protected void onDestroy() {
		LTLog.i(TAG, "onDestroy Start");
		release();
		NetGameApp.getInstance().delActivity(this);
		super.onDestroy();
		LTLog.i(TAG, "onDestroy End");
	}

	@Override
	protected void onStart() {
		LTLog.i(TAG, "onStart Start");
		super.onStart();
		LTLog.i(TAG, "onStart End");
	}

	/**
	 * Passes the code, the int array and the strings unchanged to the UpdateHandler singleton;
	 * callers in this class pass null for strs.
	 */
	public void postMsg(int what, int[] strs, String... info) {
		UpdateHandler.getInstance().postMsg(what, strs, info);
	}

	/**
	 * Wraps one int in a one-element array; postMsg(3001, null) binds to the int[] overload, since
	 * null cannot be an int.
	 */
	public void postMsg(int what, int str, String... info) {
		postMsg(what, new int[] { str }, info);
	}

	/**
	 * Builds a non-cancelable dialog whose only button ends the app. Flags 102 and 101 pick
	 * specific titles, and any other flag gets the unknown-error title. For 101 the state refines
	 * the title: "removed" gives the removed title, and an unmatched state keeps the general sd
	 * card title.
	 */
	public void notifyError(int error_flag, String... info) {
		if (updateDialog == null || !updateDialog.isShowing()) {

			int title = R.string.lt_netgame_string_unkonw_error;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			switch (error_flag) {
			case 102:
				title = R.string.lt_netgame_string_unzip_apk_error;
				break;
			case 101:
				// info[0] carries the sd card state
				title = R.string.lt_netgame_string_sdcard_error;

				String state = info[0];
				if ("shared".equals(state)) {
					title = R.string.lt_netgame_string_sdcard_shard;
				} else if ("removed".equals(state)) {
					title = R.string.lt_netgame_string_sdcard_removed;
				} else if ("unmounted".equals(state)) {
					title = R.string.lt_netgame_string_sdcard_unmount;
				} else if ("no_enough_space".equals(state)) {
					title = R.string.lt_netgame_string_sdcard_no_enough_space;
				}
				break;
			default:
				break;
			}
			builder.setTitle(title);
			builder.setPositiveButton(R.string.lt_netgame_string_bt_exit,
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							NetGameApp.getInstance().finishApp();
						}
					});
			builder.setCancelable(false);
			updateDialog = builder.show();
		}
	}

	/**
	 * Each retry_flag picks a title or message and up to three buttons, held in locals where -1 or
	 * null means unset; the shared tail adds only the ones that are set. The info layout depends
	 * on the flag: 201 and 211 use info[0] as the message, 204 reads a message and an apk path,
	 * 206 a zip name, 207 passes the whole array on, and 209 and 210 read part data by index.
	 */
	public void notifyRetry(int retry_flag, String... info) {
		if (updateDialog == null || !updateDialog.isShowing()) {
			OnClickListener positiveListener = null;
			OnClickListener neutralListener = null;
			OnClickListener negativeListener = null;

			int title = -1;
			String message = null;

			int positive = -1;
			int neutral = -1;
			int negative = -1;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			switch (retry_flag) {
			case 201: {
				message = info[0];

				positive = R.string.lt_netgame_string_bt_continue;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.forceSetDialogShowing(dialog, false);
						ActivityUtil.disableDialogBT(dialog, -1);
						postMsg(3001, null);
					}
				};
				negative = R.string.lt_netgame_string_bt_setting;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.openSetting(Update.this);
						ActivityUtil.forceSetDialogShowing(dialog, true);
					}
				};
				break;
			}
			case 202: {
				title = R.string.lt_netgame_string_check_update_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.disableDialogBT(dialog, -1);
						postMsg(3000, null);
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 203:
				title = R.string.lt_netgame_string_no_network;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The toast appears only when getNetWorkType returns non-zero. Code 1000,
						// the same code onCreate posts when no Game instance exists, is posted
						// either way.
						if (DeviceInfo.getNetWorkType() != 0) {
							showToast(R.string.lt_netgame_string_toast_network_ok);
						}
						postMsg(1000, null);

						ActivityUtil.forceSetDialogShowing(dialog, false);
						ActivityUtil.disableDialogBT(dialog, -1);
					}
				};

				neutral = R.string.lt_netgame_string_bt_setting;
				neutralListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.openSetting(Update.this);
						ActivityUtil.forceSetDialogShowing(dialog, true);
					}
				};

				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			case 204: {
				// Read before info[0], so info needs at least two entries here: the message at
				// index 0 and the apk passed to installAPK at index 1.
				final String apk = info[1];

				message = info[0];

				positive = R.string.lt_netgame_string_bt_install;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.forceSetDialogShowing(dialog, true);
						ActivityUtil.installAPK(Update.getInstance(), apk);
					}
				};

				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 205: {
				title = R.string.lt_netgame_string_check_update_down_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.disableDialogBT(dialog, -1);
						postMsg(3001, null);
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 212: {
				title = R.string.lt_netgame_string_check_update_down_apk_sd_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.disableDialogBT(dialog, -1);
						postMsg(3001, null);
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 206: {
				final String zip = info[0];

				title = R.string.lt_netgame_string_update_zip_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.forceSetDialogShowing(dialog, false);
						postMsg(3002, null, new String[] { zip });
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 208: {
				title = R.string.lt_netgame_string_down_index_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						postMsg(4001, null);
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 207: {
				// The whole info array is kept and posted unchanged with 4003 on retry.
				final String[] losts = info;
				title = R.string.lt_netgame_string_down_miss_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						postMsg(4003, null, losts);
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 209: {
				// Retry re-posts 6000 with the same three values in their original order (part,
				// file, url), which is the array shape onCreate posts with 6000.
				final String part = info[0];
				final String url = info[2];
				final String p_file = info[1];

				title = R.string.lt_netgame_string_down_part_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						postMsg(6000, null, new String[] {
								part, p_file, url });
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 210: {
				final String p_part_file = info[1];
				final String part = info[0];

				title = R.string.lt_netgame_string_unzip_part_error;

				positive = R.string.lt_netgame_string_bt_retry;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityUtil.forceSetDialogShowing(dialog, false);
						postMsg(6001, null, new String[] {
								part, p_part_file });
					}
				};
				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			case 211: {
				message = info[0];

				positive = R.string.lt_netgame_string_bt_ok;
				positiveListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			// An unknown flag gets no positive button, so the only way out of the dialog is ending
			// the app.
			default: {
				title = R.string.lt_netgame_string_unkonw_retry;

				negative = R.string.lt_netgame_string_bt_exit;
				negativeListener = new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NetGameApp.getInstance().finishApp();
					}
				};
				break;
			}
			}

			// When no title is set, the warm-tip title is used; this is the case for 201, 204 and
			// 211, which set only a message.
			if (title != -1) {
				builder.setTitle(title);
			} else {
				builder.setTitle(R.string.lt_netgame_string_title_warmtip);
			}
			if (message != null) {
				builder.setMessage(message);
			}
			if (positive != -1) {
				builder.setPositiveButton(positive, positiveListener);
			}
			if (neutral != -1) {
				builder.setNeutralButton(neutral, neutralListener);
			}
			if (negative != -1) {
				builder.setNegativeButton(negative, negativeListener);
			}

			// Not cancelable, so neither the back key nor a touch outside dismisses it; the shown
			// dialog is kept in updateDialog for the showing check above.
			builder.setCancelable(false);
			updateDialog = builder.show();
		}
	}

	/**
	 * Concatenates the resource strings for strs, then the info strings, with no separator: ids
	 * for "Size " plus info {"3", "MB"} give "Size 3MB". Either part may be null.
	 */
	public void showToast(int[] strs, String... info) {
		String text = "";
		if (strs != null) {
			for (int i : strs) {
				text += getString(i);
			}
		}
		if (info != null) {
			for (String s : info)
				text += s;
		}
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int id) {
		// Calls the varargs overload with an empty info array, so the toast shows only the one
		// resource string.
		showToast(new int[] { id });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.lt_netgame_string_menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			NetGameApp.getInstance().finishApp();
			break;
		default:
			break;
		}
		// The exit item still reaches super after finishApp, and super's result is returned for
		// every item.
		return super.onOptionsItemSelected(item);
	}

	public void refreshNetLock(boolean flag) {
	}

	/**
	 * Ignored unless at least three strings are given. Each $0$, $1$ and $2$ in the template is
	 * replaced by info[0], info[1] and info[2], so "$0$ -> $1$ ($2$)" with "1.0", "1.1", "5MB"
	 * becomes "1.0 -> 1.1 (5MB)".
	 */
	public void refreshVerText(String... info) {

		if (info.length >= 3) {
			TextView info_text = (TextView) findViewById(R.id.lt_netgame_update_version_text);

			String cur_version = getString(R.string.lt_netgame_string_tip_version_text);
			cur_version = cur_version.replace("$0$", info[0]);
			cur_version = cur_version.replace("$1$", info[1]);
			cur_version = cur_version.replace("$2$", info[2]);

			info_text.setText(cur_version);
		}
	}

	/**
	 * Same concatenation as showToast, but the result replaces the progress text; with both inputs
	 * null it sets an empty string.
	 */
	public void refreshProText(int[] strs, String... info) {
		TextView info_text = (TextView) findViewById(R.id.lt_netgame_update_progress_text);

		String text = "";
		if (strs != null) {
			for (int i : strs) {
				text += getString(i);
			}
		}
		if (info != null) {
			for (String s : info) {
				text += s;
			}
		}

		info_text.setText(text);
	}

	/**
	 * A value of -1 hides the bar; any other value makes it visible if needed and sets the
	 * progress, so a hidden bar reappears on the next value.
	 */
	public void refreshProBar(int value) {
		ProgressBar bar = (ProgressBar) findViewById(R.id.lt_netgame_update_progress_bar1);
		if (value == -1) {
			bar.setVisibility(View.INVISIBLE);
		} else {
			if (value != -1 && bar.getVisibility() != View.VISIBLE) {
				bar.setVisibility(View.VISIBLE);
			}
			bar.setProgress(value);
		}
	}

	/**
	 * Decodes the whole resource into a new bitmap on each call; release clears it from the layout
	 * in onDestroy.
	 */
	private void setBackground(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		findViewById(R.id.lt_netgame_layout_update).setBackgroundDrawable(
				new BitmapDrawable(bitmap));
	}

	/**
	 * Drops the background and progress drawables so the views stop referencing their bitmaps,
	 * then requests a collection. Any exception is logged rather than thrown out of onDestroy.
	 */
	private void release() {
		try {
			findViewById(R.id.lt_netgame_layout_update).setBackgroundDrawable(
					null);
			((ProgressBar) findViewById(R.id.lt_netgame_update_progress_bar1))
					.setProgressDrawable(null);

			System.gc();
		} catch (Exception e) {
			LTLog.printStackTrace(e);
		}
	}
}
