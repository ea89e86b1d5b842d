/*
 * Stand-in for the WeChat SDK wrapper (com.telrelix.wxsdk): the outcome of a share.
 */
package com.telrelix.wxsdk.listener;

public interface ShareCallBack {
	void onSuccess();

	void onCancel();

	void onBack();

	void onAuthDenied();
}
