package com.lt.netgame.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

/**
 * One HTTP request through android-async-http. An async request runs on the library's threads; a
 * request that is not async runs on the calling thread and has answered its handler when execute
 * returns.
 */
public class LTRequest {
	/**
	 * Both clients are shared by every request.
	 */
	private static final AsyncHttpClient asyncClient = new AsyncHttpClient();
	/**
	 * The sync client blocks the calling thread until the handler has answered, so such a request
	 * must not run on the UI thread.
	 */
	private static final SyncHttpClient syncClient = new SyncHttpClient();

	private String url;
	private String method;
	private boolean async;
	private RequestParams params = new RequestParams();

	/**
	 * @param method "GET" or "POST" (HttpUtil.HTTP_GET, HttpUtil.HTTP_POST)
	 */
	public LTRequest(String url, String method, boolean async) {
		this.url = url;
		this.method = method;
		this.async = async;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Replaces every parameter added so far.
	 */
	public void setParams(RequestParams params) {
		this.params = params;
	}

	public void execute(ResponseHandlerInterface handler) {
		AsyncHttpClient client = async ? asyncClient : syncClient;
		// Any method other than exactly "POST" is sent as a GET, including null and "post".
		if ("POST".equals(method)) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
	}
}
