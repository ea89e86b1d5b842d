package com.lt.netgame.util;

import android.util.Log;

/**
 * The app's log, written to android.util.Log. A null message is logged as "null".
 */
public class LTLog {
	private static final String TAG = "NetGame";

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into "null", which android.util.Log would not
		// accept.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		// Always logs under the "NetGame" tag with the exception's text and its stack trace.
		Log.e(TAG, String.valueOf(e), e);
	}
}
