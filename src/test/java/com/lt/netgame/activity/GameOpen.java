package com.lt.netgame.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.jni.Avatar;
import com.lt.netgame.jni.SDKWrapper;
import com.lt.netgame.jni.Share;
import com.lt.netgame.jni.Video;
import com.lt.netgame.record.RecordKits;
import com.lt.netgame.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Opens Game as the launcher does, after installing libGame.so from the asset as Update's step 7000
 * does. The shadows below note the calls that reach the native game client (test classes name them
 * in @Config with instrumentedPackages).
 */
public class GameOpen {
	/**
	 * This list is static and shared by all tests in the JVM; open clears it, so each test sees
	 * only its own calls.
	 */
	public static final List<String> nativeCalls = new ArrayList<String>();

	public static ActivityController<Game> open() throws Exception {
		nativeCalls.clear();
		FileUtil.unzipSO("Game", null);
		ActivityController<Game> c = Robolectric.buildActivity(Game.class,
				new Intent(NetGameApp.getInstance(), Game.class)).setup();
		// Idling runs what the activity posted during setup, so callers start from a settled
		// screen.
		idle();
		return c;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The phone's process kill (Cocos2dxHelper.terminateProcess): recorded as Robolectric does, then the
	 * calling thread stops there as in a killed process, so the System.exit after it never ends the test JVM.
	 * Use with @Config(shadows = GameOpen.Kill.class) and expect {@link Killed}.
	 */
	@Implements(Process.class)
	public static class Kill extends ShadowProcess {
		@Implementation
		protected static void killProcess(int pid) {
			// Recording first makes ShadowProcess.wasKilled report true even though the throw
			// follows.
			ShadowProcess.killProcess(pid);
			// An Error passes through app code that catches Exception, so it stops the thread up
			// to the test.
			throw new Killed();
		}
	}

	/**
	 * Tests expect this with assertThrows.
	 */
	public static class Killed extends Error {
	}

	/** Idles the main looper until cond holds, for at most 10 s. */
	public static boolean await(java.util.function.BooleanSupplier cond) throws InterruptedException {
		// 200 rounds of 50 ms make the 10 s limit. The condition is checked before the first
		// sleep, so one that already holds returns at once.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		return cond.getAsBoolean();
	}

	@Implements(value = Video.class, isInAndroidSdk = false)
	public static class ShadowVideo {
		@Implementation
		protected static void nativeVideoOver(String file) {
			nativeCalls.add("nativeVideoOver " + file);
		}
	}

	@Implements(value = Avatar.class, isInAndroidSdk = false)
	public static class ShadowAvatar {
		@Implementation
		protected static void nativeFileCallBack(String path) {
			nativeCalls.add("nativeFileCallBack " + path);
		}
	}

	@Implements(value = RecordKits.class, isInAndroidSdk = false)
	public static class ShadowRecordKits {
		@Implementation
		protected static void nativeRecordOver(String file, String text) {
			nativeCalls.add("nativeRecordOver " + file + " " + text);
		}
	}

	@Implements(value = SDKWrapper.class, isInAndroidSdk = false)
	public static class ShadowSDKWrapper {
		@Implementation
		protected static void nativeOpenExit() {
			nativeCalls.add("nativeOpenExit");
		}

		@Implementation
		protected static void nativeExitGame() {
			nativeCalls.add("nativeExitGame");
		}

		@Implementation
		protected static void nativePaySuccess(int payid) {
			nativeCalls.add("nativePaySuccess " + payid);
		}
	}

	@Implements(value = Share.class, isInAndroidSdk = false)
	public static class ShadowShare {
		@Implementation
		protected static void nativeWXShareFaild() {
			nativeCalls.add("nativeWXShareFaild");
		}
	}
}
