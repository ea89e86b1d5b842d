/*
 * Stand-in for the WeChat SDK wrapper (com.telrelix.wxsdk): registers the app id and shares a web
 * page. There is no WeChat on this device, so every share ends in the callback's onCancel, posted to
 * the UI thread as WeChat's answer would be.
 */
package com.telrelix.wxsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrelix.wxsdk.listener.ShareCallBack;

public class WXApi {

	/** Registers the app id with WeChat: there is no WeChat to register with here. */
	public static void initWeiXin(Context ctx, String wxAppId) {
	}

	/**
	 * @param toSession true shares to a chat, false to the moments timeline
	 */
	public static void shareWeiXin(String pageUrl, String iconUrl, String title, String content,
			boolean toSession, final ShareCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCancel();
			}
		});
	}
}
