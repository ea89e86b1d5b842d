package com.lt.netgame.util;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;

/**
 * A progress spinner over the game screen that also holds back touches while it is open. It closes
 * itself when it has been open longer than its timeout (GameHandler message 1002). Runs on the UI
 * thread.
 */
public class ProgressRounder {
	private static final String TAG = "NetGame ProgressRounder";
	/** Timeout in seconds when the opener gives none (0). */
	private static final int DEFAULT_TIMEOUT = 30;
	private static ProgressRounder instance = null;

	private FrameLayout layer = null;
	private long closeTime = 0;

	/**
	 * Unsynchronized; callers stay on the UI thread.
	 */
	public static ProgressRounder getInstance() {
		if (instance == null) {
			instance = new ProgressRounder();
		}
		return instance;
	}

	/**
	 * Shows the spinner, or keeps it up if it is open, for timeout seconds from now.
	 */
	public void openProgress(int timeout) {
		// A second open keeps the existing layer and only pushes its close time later.
		if (layer == null) {
			Game game = Game.getInstance();
			layer = new FrameLayout(game);
			// a clickable full-screen layer takes the touches meant for the game below
			layer.setClickable(true);
			layer.addView(new ProgressBar(game), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			game.addContentView(layer, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			LTLog.i(TAG, "open progress");
		}
		// e.g. timeout 0 gives 30000 ms and 5 gives 5000; the long multiply keeps a large timeout
		// from overflowing int.
		long millis = (timeout > 0 ? timeout : DEFAULT_TIMEOUT) * 1000L;
		// the Handler's clock, which times the 1002 check below
		closeTime = SystemClock.uptimeMillis() + millis;
		// Every open queues another check; earlier ones arrive before closeTime and do nothing, so
		// a reopen extends the spinner instead of cutting it short.
		GameHandler.getInstance().sendEmptyMessageDelayed(GameHandler.MSG_CHECK_LOADING_TIMEOUT, millis);
	}

	public void closeProgress() {
		if (layer != null) {
			((ViewGroup) layer.getParent()).removeView(layer);
			// Null makes the next open build a new layer.
			layer = null;
			LTLog.i(TAG, "close progress");
		}
	}

	public void checkProgressTimeOut() {
		// >= because the delayed check can arrive exactly at closeTime.
		if (layer != null && SystemClock.uptimeMillis() >= closeTime) {
			LTLog.w(TAG, "progress timed out");
			closeProgress();
		}
	}

	/** Hides the spinner while the game screen is paused. */
	public void pauseProgress() {
		if (layer != null) {
			// GONE also stops the layer from taking touches until it is resumed.
			layer.setVisibility(View.GONE);
		}
	}

	public void resumeProgress() {
		if (layer != null) {
			layer.setVisibility(View.VISIBLE);
		}
	}
}
