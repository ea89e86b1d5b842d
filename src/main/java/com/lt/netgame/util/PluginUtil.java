package com.lt.netgame.util;

/**
 * Saves what the plugins (update config, SDK login) hand over into the app's config (ApkInfo's
 * .config), where the game reads it back.
 */
public class PluginUtil {
	private static final String CIDENG_CONFIG = "cideng_config";
	private static final String LOGIN_INFO = "login_info";
	private static final String LOGIN_TIME = "login_time";

	/** The "cideng" JSON of the update config. */
	public static void saveCidengConfig(String json) {
		// Stored as given, replacing the previous value.
		ApkInfo.getInstance().setProperty(CIDENG_CONFIG, json);
	}

	/** The role JSON the game gave at login. */
	public static void saveLoginInfo(String json) {
		ApkInfo.getInstance().setProperty(LOGIN_INFO, json);
	}

	/** The time of the last SDK login, in ms. */
	public static void saveLoginTime() {
		// Wall-clock ms since 1970, so it moves when the device clock is changed.
		ApkInfo.getInstance().setProperty(LOGIN_TIME, System.currentTimeMillis());
	}
}
