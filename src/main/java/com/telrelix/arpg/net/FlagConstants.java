/*
 * Byte values used as off/on flags in named-flag messages.
 */
package com.telrelix.arpg.net;

public interface FlagConstants {

	public static final byte FLAG_ON = 1;
	public static final byte FLAG_OFF = 0;
}
