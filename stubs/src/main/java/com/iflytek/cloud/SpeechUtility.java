/*
 * Stand-in for the iFlytek speech cloud SDK: the SDK's set-up with the app's parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/** @param params e.g. "appid=..."; there is no service to hand them to */
	public static void createUtility(Context ctx, String params) {
	}
}
