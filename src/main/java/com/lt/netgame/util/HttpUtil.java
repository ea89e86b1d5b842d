/*
 * Builds and sends HTTP requests as LTRequest objects for the update check, file download, file
 * upload and server logging. Logging is queued: logToServer puts a request on a bounded queue, and
 * a single background thread, started when the class loads, takes and executes the requests one by
 * one, logging each success or failure. Parameters travel as key=value strings that buildReq
 * splits back into pairs.
 */
package com.lt.netgame.util;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ArrayBlockingQueue;

public class HttpUtil {
	
	private static final String TAG = "NetGame HttpUtil";
	/**http访问方式：GET*/
	public static final String HTTP_GET = "GET";
	/**http访问方式：POST*/
	public static final String HTTP_POST = "POST";
	
	public static final String APK_CHECK = "http://netcheck.example/xydj/apk.php";
	
	private static final String MAIN_URL = "http://netcheck.example/xydj/";
	
	/**向服务器发送请求的请求队列*/
	private static ArrayBlockingQueue<LTRequest> logServerList = null;
	
	/**处理服务器请求的线程*/
	private static LogSevThread logSevThread = null;
	static {
		// Runs at class load, so the queue exists and the consumer thread is running before
		// logToServer can be called.
		logSevThread = new LogSevThread();
		logSevThread.setName("HttpAsync Log To Server Thread");
		logSevThread.start();
	}
	
	/**
	 * 组队log到服务器
	 * @param reqType 请求类型
	 */
	public static void logToServer(String reqType) {
		// put blocks while 20 requests are pending, so a slow server can stall the caller; if
		// interrupted, the request is dropped after logging.
		LTLog.i(TAG, reqType);
		LTRequest req = buildReq(APK_CHECK, HTTP_POST, false,getBaseParams(reqType));
		try {
			logServerList.put(req);
		} catch (InterruptedException e) {
			LTLog.e(TAG,e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 该线程从队列中取出请求并逐个执行
	 */
	static class LogSevThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Loops for the thread's lifetime: take blocks until a request arrives, and an
			// interrupt is only logged before the thread waits again.
			while (true) {
				try {
					LTRequest req = null;
					{
						req = logServerList.take();
					}
					if (req != null) {
						AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] arg2) {
								String code = String.valueOf(statusCode);
								LTLog.i(TAG, "Async Post Suc!Code:"+code+";ResponseInfo:"+(arg2==null?"null ResponseInfo":new String(arg2)));
							}

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								String code = String.valueOf(statusCode);
								LTLog.e(TAG, "Async Post Error!Code:"+code+";ResponseInfo:"+(responseBody==null?"null ResponseInfo":new String(responseBody))+";Excption:"+(error==null?null:error.getMessage()));
								
							}
						};
						req.execute(handler);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public synchronized void start() {
			// The queue is created here, before super.start, so run never sees it as null.
			logServerList = new ArrayBlockingQueue<LTRequest>(20);
			super.start();
		}

		/**
		 * Interrupts the thread and discards any pending requests.
		 */
		public void destroy() {
			interrupt();
			logServerList.clear();
		}

	}
	
	/**
	 * Keeps only entries that split into exactly two parts: "a=b" adds a and b, while "a=b=c" and
	 * "a=" (split drops the trailing empty part) are ignored. getParam encodes values, so an "="
	 * inside a value becomes %3D and the split still yields two parts.
	 */
	public static LTRequest buildReq(String url,String method,boolean async,String...params){
		LTRequest request = new LTRequest(url, method, async);
		for(String s:params){
			String[] sp = s.split("=");
			if(sp.length==2){
				request.addParam(sp[0], sp[1]);
			}
		}
		return request;
	}
	public static LTRequest buildReq(String url,String method,boolean async,RequestParams params){
		LTRequest request = new LTRequest(url, method, async);
		request.setParams(params);
		return request;
	}
	public static String getParam(Object key,Object value){
		  return String.valueOf(key)+"="+Uri.encode(String.valueOf(value));
	}
	/**
	* 封装POST请求的基础参数
	*/
	public static String[] getBaseParams(String reqType){
		// Joins the ApkInfo and DeviceInfo parameter strings with a separator, then splits on it
		// to get one string per piece for buildReq; reqType becomes the last element when given.
		String split = "!!!!!";
		StringBuilder result = new StringBuilder();
		result.append(ApkInfo.getInstance().getApkInfoURL(split));
		result.append(DeviceInfo.getInstance().getDeviceInfoURL(split));
		if(reqType!=null){
			result.append(split);
			result.append("reqType=").append(reqType);
		}
		return result.toString().split(split);
		}
	public static void getUpdateInfo(ResponseHandlerInterface responseHandler){
		LTRequest req = buildReq(APK_CHECK, HTTP_POST, true,HttpUtil.getBaseParams("updateCheck"));
		req.execute(responseHandler);
	}
	public static void downFile(String url,ResponseHandlerInterface responseHandler,boolean async){
		LTRequest req = buildReq(url,HTTP_GET,async);
		req.execute(responseHandler);
	}
	/**
	 * If the file is missing, the exception is ignored and the request is sent without the file
	 * part.
	 */
	public static void uploadFile(String url,ResponseHandlerInterface responseHandler,boolean async,File file){
		RequestParams params = new RequestParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
		}
		LTRequest req = buildReq(url,HTTP_POST,async,params);
		req.execute(responseHandler);
	}
}
