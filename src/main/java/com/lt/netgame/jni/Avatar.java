package com.lt.netgame.jni;

/**
 * Hands the picked avatar image to the native game.
 */
public class Avatar {
	/**
	 * Declared native, so a call before the game's native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void nativeFileCallBack(String path);
}
