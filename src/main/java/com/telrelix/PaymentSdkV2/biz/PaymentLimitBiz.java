/*
 * Loads spending-limit settings and keeps running spend totals per key for the current day and
 * month. initRecharge picks a source for the limits: a fresh server response fetched on a
 * background thread, the last cached response, or a bundled asset. Every source passes through
 * resJson, which copies the values for the key from getName into static fields of Constants and
 * may set Constants.DATATIME. The add and get methods then keep totals in a private preferences
 * file and reset them when the stored day or month differs from the one derived from
 * Constants.DATATIME, so initRecharge should run before any totals are used.
 */
package com.telrelix.PaymentSdkV2.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.Logic.HttpClientUtil;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.PaymentSdkV2.constants.Constants;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PaymentLimitBiz {
	/**
	 * One shared instance, created on first use; later calls to getInstance ignore their Context
	 * argument.
	 */
	private static PaymentLimitBiz instance = null;

	private PaymentLimitBiz(Context context) {
		this.context = context;
		// Spend totals live in this file, apart from the cached server response that initRecharge
		// keeps in its own file.
		spf = context.getSharedPreferences("price_limit_file",
				Context.MODE_PRIVATE);
	}

	public static PaymentLimitBiz getInstance(Context context) {
		if (instance == null)
			instance = new PaymentLimitBiz(context);
		return instance;
	}

	private SharedPreferences spf = null;
	private Context context = null;

	/**
	 * With a network, the request runs on a new thread, so the Constants fields are filled in
	 * after this method returns; without one, the cache or the asset is applied before it returns.
	 */
	public void initRecharge() {
		final SharedPreferences spf = context.getSharedPreferences(
				"init_recharge_file", Context.MODE_PRIVATE);
		if (IsHaveInternet(context)) {
			// 有网络
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject json;
					try {
						json = initRecharge1();
						// A response counts as usable only when it has a status key; it is applied
						// and then cached for start-ups without a network.
						if (json != null && json.has("status")) {
							resJson(json);
							Editor edit = spf.edit();
							edit.putString("init_recharge", json.toString());
							edit.commit();
						} else {
							// 请求失败就从缓存读取上次下载的信息
							String strJson = spf.getString("init_recharge", "");
							if ("".equals(strJson)) {

								loadLocalData();
							} else {
								JSONObject resJson = new JSONObject(strJson);
								resJson(resJson);
								// Overwrites any date_time that resJson took from the cached
								// response, so day totals follow the device date.
								Constants.DATATIME = getdate();
							}
							// 读取后清除缓存
							Editor edit = spf.edit();
							edit.putString("init_recharge", "");
							edit.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a malformed cached string, ends in the bundled
						// asset.
						loadLocalData();
					}

				}
			}).start();

		} else {
			try {
				// 如果没网络就从缓存读取上次有网络下载的信息
				String strJson = spf.getString("init_recharge", "");
				if ("".equals(strJson)) {
					loadLocalData();
				} else {
					JSONObject json = new JSONObject(strJson);
					resJson(json);
					Constants.DATATIME = getdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadLocalData();
			}
		}
	}

	/**
	 * Returns null on any failure, and initRecharge then treats the request as failed.
	 */
	public JSONObject initRecharge1() {
		JSONObject json = null;
		try {
			ArrayList<BasicNameValuePair> param = getBasicParams();
			json = HttpClientUtil.postJSON(
					"http://limits.example:8100/Apporder/initRecharge",
					param);

		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}

	/**
	 * The url argument only appears in the debug log lines.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String url) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		ArrayList<BasicNameValuePair> basicParams = new ArrayList<BasicNameValuePair>();
		basicParams.add(new BasicNameValuePair("android_version", String
				.valueOf(android.os.Build.VERSION.RELEASE)));
		// 读取分辨率
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			basicParams.add(new BasicNameValuePair("screen_width", String
					.valueOf(metrics.widthPixels)));
			basicParams.add(new BasicNameValuePair("screen_height", String
					.valueOf(metrics.heightPixels)));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		basicParams.add(new BasicNameValuePair("operator", tm.getSimOperator()));
		basicParams.add(new BasicNameValuePair("language", Locale.getDefault()
				.getLanguage()));
		basicParams.add(new BasicNameValuePair("country", Locale.getDefault()
				.getCountry()));
		basicParams.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		basicParams.add(new BasicNameValuePair("packageName", context
				.getPackageName()));
		basicParams.add(new BasicNameValuePair("app_id", PaymentJoy
				.getgameid()));
		basicParams.add(new BasicNameValuePair("channelId", PaymentJoy.getcid()));
		basicParams.add(new BasicNameValuePair("versioncode",
				FAUtil.getVersionCode(context) + ""));
		basicParams.add(new BasicNameValuePair("mobile", Build.MODEL));

		for (BasicNameValuePair nv : basicParams) {
			Log.d("BaseNet", url + " ___ " + nv.getName() + "_:_"
					+ nv.getValue());
		}
		return basicParams;
	}

	/**
	 * Returns false when there is no active network, when it is not connected, or when the lookup
	 * throws.
	 */
	private boolean IsHaveInternet(Context appContext) {
		boolean isConnected = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) appContext
					.getSystemService(appContext.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				isConnected = true;
			}
		} catch (Exception e) {

		}
		return isConnected;
	}

	/**
	 * 本地取数据
	 */
	private void loadLocalData() {
		try {
			// available() is taken as the whole asset length and read in one call; the bytes are
			// decoded with the platform default charset.
			InputStream inStream = context.getAssets().open("joy_limit.chg");
			int count = inStream.available();
			byte[] inBuf = new byte[count];
			inStream.read(inBuf);
			String jsonString = new String(inBuf);
			JSONObject json = new JSONObject(jsonString);
			resJson(json);
			Constants.DATATIME = getdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives a year, month and day joined by hyphens, the three-part form that getMonth splits.
	 */
	private String getdate() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date());
	}

	/**
	 * "2" gives CT and "3" gives CU; an empty code counts as "1". Other codes defer to the prefix
	 * of mOperatorName, where a CM prefix gives CM only for code "1" and MM otherwise, so code "4"
	 * with a CM name gives MM. Any exception, such as a null name, leaves the default CM.
	 */
	public static String getName() {
		String opName = "CM";
		try {
			String key = PaymentJoy.mOperator;
			if (TextUtils.isEmpty(key))
				key = "1";
			if ("2".equals(key)) {
				opName = "CT";
			} else if ("3".equals(key)) {
				opName = "CU";
			} else {
				if (PaymentJoy.mOperatorName.startsWith("CM")) {
					if (key.equals("1")) {
						opName = "CM";
					} else {
						opName = "MM";
					}
				} else if (PaymentJoy.mOperatorName.startsWith("CU")) {
					opName = "CU";
				} else if (PaymentJoy.mOperatorName.startsWith("CT")) {
					opName = "CT";
				} else {
					opName = "CM";
				}
			}
		} catch (Exception e) {
		}
		return opName;
	}

	/**
	 * 解析json
	 */
	private void resJson(JSONObject json) {
		try {
			String ct = getName();
			// reconfirm is read before status is checked, so a response without reconfirm throws
			// here and none of its values are applied.
			int status = json.getInt("status");
			Constants.curchargeprice = json.getInt("reconfirm");
			if (status == 1) {
				if (json.has("date_time"))
					Constants.DATATIME = json.getString("date_time");
				if (json.has("log_switch"))
					json.getInt("log_switch");

				// Keys are the getName result with prefixes; for CU it reads CU, M_CU, C_CU,
				// MC_CU, GC_CU and GM_CU, and any absent key leaves the earlier Constants value
				// unchanged.
				if (json.has("max")) {
					JSONObject j = json.getJSONObject("max");
					if (j.has(ct))
						Constants.curToday = j.getInt(ct);
					if (j.has("M_" + ct))
						Constants.curMonth = j.getInt("M_" + ct);
					if (j.has("C_" + ct))
						Constants.curNumber = j.getInt("C_" + ct);
					if (j.has("MC_" + ct))
						Constants.curLogNumber = j.getInt("MC_" + ct);
					if (j.has("GC_" + ct))
						Constants.curLogTodayprice = j.getInt("GC_" + ct);
					if (j.has("GM_" + ct))
						Constants.curLogMonthprice = j.getInt("GM_" + ct);
				}
				if (json.has("log_max")) {
					JSONObject j = json.getJSONObject("log_max");
					if (j.has(ct))
						Constants.curLogToday = j.getInt(ct);
					if (j.has("M_" + ct))
						Constants.curLogMonth = j.getInt("M_" + ct);
				}

			} else {
				// 出错取本地
				InputStream inStream = context.getAssets().open("joy_limit.chg");
				int count = inStream.available();
				byte[] inBuf = new byte[count];
				inStream.read(inBuf);
				String jsonString = new String(inBuf);
				JSONObject resJson = new JSONObject(jsonString);
				resJson(resJson);
				Constants.DATATIME = getdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In the same month the amount is added and the count grows: a total of 300 with count 2 plus
	 * price 100 becomes 400 and 3. In a new month the stored month is replaced and both restart
	 * from this purchase.
	 */
	public void addMonthPrice(String ct, int price) {
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		int todayPrice = spf.getInt(ct + "_month_price", 0);
		int totalNumber = spf.getInt(ct + "_month_number", 0);
		Editor edit = spf.edit();
		if (spfTime.equals(time)) {
			edit.putInt(ct + "_month_price", todayPrice + price);
			edit.putInt(ct + "_month_number", totalNumber + 1);

		} else {
			edit.putString("month", time);
			edit.putInt(ct + "_month_price", price);
			edit.putInt(ct + "_month_number", 1);
		}
		edit.commit();

	}

	/**
	 * Returns 0 for a stale month without clearing the stored values.
	 */
	public int getMonthPrice(String ct) {
		int price = 0;
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		if (spfTime.equals(time)) {
			price = spf.getInt(ct + "_month_price", 0);
		}

		return price;
	}

	public int getMonthNumber(String ct) {
		int price = 0;
		checkSpf();
		String time = getMonth();
		String spfTime = spf.getString("month", "");
		if (spfTime.equals(time)) {
			price = spf.getInt(ct + "_month_number", 0);
		}

		return price;
	}

	/**
	 * The day stamp is Constants.DATATIME as it stands, not getdate, so totals group by whatever
	 * date the limits were loaded with.
	 */
	public void addTodayPrice(String ct, int price) {
		checkSpf();
		String time = Constants.DATATIME;
		String spfTime = spf.getString("time", "");
		int todayPrice = spf.getInt(ct + "_today_price", 0);
		int todaynumber = spf.getInt(ct + "_today_number", 0);
		Editor edit = spf.edit();
		if (spfTime.equals(time)) {
			edit.putInt(ct + "_today_price", todayPrice + price);
			edit.putInt(ct + "_today_number", todaynumber + 1);
		} else {
			edit.putString("time", time);
			edit.putInt(ct + "_today_price", price);
			edit.putInt(ct + "_today_number", 1);
		}
		edit.commit();

	}

	/**
	 * Results go to Constants.todayPrice and Constants.todaynumber; on a new day the stored values
	 * are also zeroed and the new day is recorded.
	 */
	public void getTodayPrice(String ct) {
		checkSpf();
		String time = Constants.DATATIME;
		String spfTime = spf.getString("time", "");

		Log.e("time", time);
		Log.e("spfTime", spfTime);
		if (spfTime.equals(time)) {
			Constants.todayPrice = spf.getInt(ct + "_today_price", 0);
			Constants.todaynumber = spf.getInt(ct + "_today_number", 0);
		} else {
			Editor edit = spf.edit();
			edit.putString("time", time);
			edit.putInt(ct + "_today_price", 0);
			edit.putInt(ct + "_today_number", 0);
			edit.commit();
			Constants.todayPrice = 0;
			Constants.todaynumber = 0;
		}

	}

	/**
	 * Reopens the preferences if the field has been cleared.
	 */
	private void checkSpf() {
		if (spf == null)
			spf = context.getSharedPreferences("price_limit_file",
					Context.MODE_PRIVATE);
	}

	/**
	 * 
	 * @return 当前月份
	 */
	private String getMonth() {
		// Returns the year-month prefix of Constants.DATATIME, first filling it with today's date
		// if it is empty; a value that does not split into exactly three parts yields an empty
		// string.
		String s = "";

		try {
			if (TextUtils.isEmpty(Constants.DATATIME))
				Constants.DATATIME = getdate();
			if (Constants.DATATIME.contains("-")) {
				String times[] = Constants.DATATIME.split("-");
				if (times.length == 3) {
					s = times[0] + "-" + times[1];
				}
			}
		} catch (Exception e) {
			// On an exception, falls back to Time, whose month counts from 0 and is not
			// zero-padded.
			Time t = new Time();
			t.setToNow();

			s = t.year + "-" + t.month;
		}
		return s;

	}
}
