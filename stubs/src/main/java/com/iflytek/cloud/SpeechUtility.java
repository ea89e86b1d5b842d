/*
 * Stand-in for the iFlytek speech cloud SDK: the SDK's set-up with the app's parameters.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility = null;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/** @param params e.g. "appid=..."; kept, as there is no service to hand them to */
	public static SpeechUtility createUtility(Context ctx, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
