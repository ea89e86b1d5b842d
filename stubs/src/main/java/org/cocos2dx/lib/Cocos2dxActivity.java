/*
 * Stand-in for the cocos2d-x engine: the activity the game screen extends. The engine's GL view and
 * render thread are not here; the native game client is the libGame stand-in.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	/** Runs the task on the engine's thread: with no render thread here, that is the UI thread. */
	public void runOnGLThread(Runnable runnable) {
		// Cocos2d-x itself queues the task onto its GL surface view's render thread, so it runs
		// later and off the UI thread.
		runOnUiThread(runnable);
	}
}
