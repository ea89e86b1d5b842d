/*
 * Stand-in for the cocos2d-x engine: its static helpers for shutting the game down.
 */
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {

	/** Ends the engine: no render loop or engine sound runs in this stand-in, so nothing is left to stop. */
	public static void end() {
	}

	/** Ends the app's process. */
	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
