/*
 * Stand-in for the Norvofen account SDK: the facade the game calls. It reads the SDK config shipped
 * with the app (asset norvofen_config.json), creates the platform adapter NorvofenDemo and drives it
 * (init, login, switch account, logout, and from its user center pay and quit); the adapter reports to
 * the game's NorvofenListener.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.platform.NorvofenDemo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Norvofen {
	private static final String CONFIG_ASSET = "norvofen_config.json";
	private static Norvofen instance = null;
	private JSONObject config = null;
	/** Role fields from setCommon, which the adapter reads as getNorvofenInfo(). */
	private final Map<String, String> common = new HashMap<String, String>();
	private NorvofenAdapter adapter = null;

	public static Norvofen getInstance() {
		if (instance == null) {
			instance = new Norvofen();
		}
		return instance;
	}

	/** The config value of key, or defValue when it has none; a null key gives the whole config as JSON. */
	public String getConfig(Context ctx, String key, String defValue) {
		if (config == null) {
			try (InputStream in = ctx.getAssets().open(CONFIG_ASSET)) {
				config = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return defValue;
			}
		}
		return key == null ? config.toString() : config.optString(key, defValue);
	}

	/**
	 * @param landscape screen orientation of the SDK's own screens and debug its logging: the demo
	 *                  platform has neither, so both are unused here
	 */
	public void init(Activity act, NorvofenListener listener, boolean landscape, boolean debug) {
		adapter = new NorvofenDemo();
		adapter.attach(act, listener, common);
		adapter.init();
	}

	public void setCommon(Map<String, String> map) {
		common.putAll(map);
	}

	public void login() {
		adapter.login();
	}

	public void switchAccount() {
		adapter.switchAccount();
	}

	public void logout() {
		adapter.logout();
	}

	/** Platform extras: OPEN_SETTING opens the platform's user center (recharge, quit); others (INVITES, SHARE, BINDING ...) are answered with 160. */
	public void extension(String key, String data) {
		adapter.extension(key, data);
	}

	/** The current activity, which the platform's dialogs use. */
	public void resume(Activity act) {
		adapter.setActivity(act);
	}

	// The demo platform does no work at these lifecycle points and starts no activity of its own.
	public void start() {
	}

	public void restart() {
	}

	public void newIntent(Intent intent) {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public void activityResult(int requestCode, int resultCode, Intent data) {
	}
}
