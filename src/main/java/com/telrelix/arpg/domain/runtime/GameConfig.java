/*
 * Holds process-wide settings as mutable static fields with built-in defaults: team and level
 * limits, screen and icon sizes, retry bounds, resource locations and feature switches. Any code
 * can reassign a field, and the change is then seen everywhere the field is read.
 */
package com.telrelix.arpg.domain.runtime;

public class GameConfig {
	public static int maxTeamSize = 6;
	public static String gameCode = "gq_hys";
	public static int designWidth = 800;
	public static int designHeight = 1056;
	public static int maxLevel = 50;
	/**
	 * 300000 ms is five minutes.
	 */
	public static long saveIntervalMillis = 300000L;
	public static String channelId = "";
	public static String platformId = "";
	public static int serverIndex = 1;
	public static String resourceZipUrl = "http://resources.example:8080/game/res_part_2_1.zip";
	public static int viewWidth = 800;
	/**
	 * Retry bounds are bytes, so each must stay within -128 to 127.
	 */
	public static byte minRetryCount = 10;
	public static byte maxRetryCount = 20;
	public static short gridCellSize = 100;
	public static short iconSize = 20;
	public static short tileSize = 25;
	public static short itemIconSize = 28;
	public static short portraitSize = 28;
	public static short avatarSize = 30;
	public static boolean debugEnabled = true;
	public static boolean offlineMode = false;
	public static byte defaultMode = 0;
	public static String resourceBaseUrl = "http://resources.example:8080/game/";
	public static String defaultIconFile = "vivo.png";
	/**
	 * 45000 ms is 45 seconds.
	 */
	public static long cacheTimeoutMillis = 45000L;
	public static boolean soundEnabled = true;
}
