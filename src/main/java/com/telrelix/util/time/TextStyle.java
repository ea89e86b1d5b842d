package com.telrelix.util.time;

/**
 * Colours (#RRGGBB) for the TableBuilder markup, and a styled text segment.
 */
public class TextStyle {
	public static final String DEFAULT = "#FFFFFF";
	public static final String PLAIN = "#FFFFFF";
	public static final String NORMAL = "#00FF00";
	public static final String HIGHLIGHT = "#FFFF00";
	public static final String ACTIVE_STYLE = "#00FF00";
	public static final String INACTIVE_STYLE = "#808080";

	/** 0 white, then the quality colours of GameConstants.COLOR_NAMES: green, blue, purple, orange, gold. */
	private static final String[] COLORS = { "#FFFFFF", "#00FF00", "#0080FF", "#C000FF", "#FF8000", "#FFD700" };

	/** Values past either end get the nearest colour. */
	public static String qualityColor(int quality) {
		// The clamp keeps the index in the array: qualityColor(-1) gives white and qualityColor(9)
		// gives gold.
		return COLORS[Math.max(0, Math.min(quality, COLORS.length - 1))];
	}

	/**
	 * The byte widens to int, so a negative byte also gets white.
	 */
	public static String itemColor(byte color) {
		return qualityColor(color);
	}

	public static String getColorCode(byte color) {
		return qualityColor(color);
	}

	public static String forLevel(int level) {
		return qualityColor(level);
	}

	public static String style(String text, String size) {
		return TableBuilder.mark("S", text, "s", size);
	}

	/** extra goes to the client as attribute x. */
	public static String style(String text, String size, String extra) {
		// Flags "sx" pair size with s and extra with x.
		return TableBuilder.mark("S", text, "sx", size, extra);
	}
}
