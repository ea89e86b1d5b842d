/*
 * Stand-in for the Norvofen account SDK: the base class of a platform adapter. A platform (here the
 * project's NorvofenDemo) implements the steps; this class chains them for the SDK (login = platform
 * login, then lt user login, then the anti-addiction query; pay = lt order, then platform pay) and
 * reports each outcome to the game's NorvofenListener as {code, msg, data} on the UI thread, with
 * code = the operation's base (100 init, 110 login, 120 logout, 130 quit, 140 pay) + the step's
 * code % 10 (0 ok, 1 failed, 2 cancelled or ended, 3 custom).
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norvofen.union.Norvofen;
import com.norvofen.union.NorvofenListener;
import com.norvofen.union.common.DefaultCallback;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NorvofenAdapter {
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private Activity activity;
	private NorvofenListener listener;
	private Map<String, String> info;

	protected abstract void init(DefaultCallback callback);

	protected abstract void platformLogin(DefaultCallback callback);

	protected abstract void ltuserLogin(DefaultCallback callback);

	/** Answers the user's age status as its code. */
	protected abstract void antiAddictionQuery(DefaultCallback callback);

	protected abstract void createLtOrder(DefaultCallback callback);

	protected abstract void platformPay(DefaultCallback callback);

	protected abstract void quit(DefaultCallback callback);

	public abstract void switchAccount();

	public abstract void showToolbar();

	public abstract void hideToolbar();

	protected void logout(DefaultCallback callback) {
		hideToolbar();
		callback.onCallback(10, "注销成功", null);
	}

	// --- driven by Norvofen ---

	public void attach(Activity act, NorvofenListener listener, Map<String, String> info) {
		this.activity = act;
		this.listener = listener;
		this.info = info;
	}

	public void setActivity(Activity act) {
		this.activity = act;
	}

	public void init() {
		init(reporting(100));
	}

	/** Platform login, then the lt user login, then the anti-addiction query; 110 carries the lt user's JSON. */
	public void login() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformLogin(new DefaultCallback() {
					@Override
					public void onCallback(int code, String msg, JSONObject data) {
						if (code != 10) {
							report(110 + code % 10, msg, data);
							return;
						}
						ltuserLogin(new DefaultCallback() {
							@Override
							public void onCallback(int userCode, final String userMsg, final JSONObject user) {
								if (userCode != 10) {
									report(111, userMsg, user);
									return;
								}
								antiAddictionQuery(new DefaultCallback() {
									@Override
									public void onCallback(int ageStatus, String ageMsg, JSONObject ageData) {
										JSONObject content = user.optJSONObject("content");
										try {
											if (content != null) {
												content.put("user_type", ageStatus);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										report(110, userMsg, user);
										showToolbar();
									}
								});
							}
						});
					}
				});
			}
		});
	}

	public void logout() {
		logout(reporting(120));
	}

	/** The lt order (over the network, so off the UI thread), then the platform's payment. */
	private void pay() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				createLtOrder(new DefaultCallback() {
					@Override
					public void onCallback(int code, String msg, JSONObject data) {
						if (code != 10) {
							report(141, msg, data);
							return;
						}
						platformPay(reporting(140));
					}
				});
			}
		});
	}

	private void quit() {
		quit(reporting(130));
	}

	/** Reports each outcome of a step as the operation's base + the step's code % 10. */
	private DefaultCallback reporting(final int base) {
		return new DefaultCallback() {
			@Override
			public void onCallback(int code, String msg, JSONObject data) {
				report(base + code % 10, msg, data);
			}
		};
	}

	/** OPEN_SETTING opens the user center: its recharge pays, its quit offers the quit choices. The demo platform supports no other extra: each is answered as unsupported. */
	public void extension(String key, String data) {
		if ("OPEN_SETTING".equals(key)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(activity).setTitle("用户中心")
							.setItems(new String[] { "充值", "退出" }, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										pay();
									} else {
										quit();
									}
								}
							}).show();
				}
			});
			return;
		}
		JSONObject result = new JSONObject();
		try {
			result.put("type", key);
			result.put("status", "UNSUPPORTED");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		report(160, "unsupported", result);
	}

	private void report(int code, String msg, JSONObject data) {
		final JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("data", data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onCallBack(json.toString());
			}
		});
	}

	// --- helpers for the platform ---

	protected Activity getActivity() {
		return activity;
	}

	protected ExecutorService getThreadPool() {
		return threadPool;
	}

	protected Context getAppContext() {
		return activity.getApplicationContext();
	}

	protected String getLtAppId() {
		return Norvofen.getInstance().getConfig(getAppContext(), "lt_appid", "0");
	}

	protected String getLtChannelId() {
		return Norvofen.getInstance().getConfig(getAppContext(), "lt_channelid", "0");
	}

	protected String getAccessPlatform() {
		return Norvofen.getInstance().getConfig(getAppContext(), "access_platform", "unknow");
	}

	/** The common fields the game gave (setCommon, pay). */
	protected Map<String, String> getNorvofenInfo() {
		return info;
	}

	protected void printToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
