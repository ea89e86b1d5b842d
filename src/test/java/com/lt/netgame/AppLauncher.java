package com.lt.netgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lt.netgame.activity.Logo;
import com.lt.netgame.util.ApkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric stands for the phone and runs the app from its launcher activity.
 * {@code mvn test -Dtest=AppLauncher [-Dlauncher.seconds=N]}; stops when ./stop appears or after N seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 1L << 40) * 1000;
		File stop = new File("stop");
		stop.delete();
		Application app = RuntimeEnvironment.getApplication();
		String address = null;
		List<ActivityController<?>> open = new ArrayList<>();
		open.add(Robolectric.buildActivity(Logo.class).setup());
		long last = System.nanoTime();
		while (!stop.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				for (int i = 0; (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < open.size(); i++) {
					if (open.get(i).get().getClass() == cls) { // CLEAR_TOP: that one and those above it go
						while (open.size() > i) {
							open.remove(open.size() - 1).close();
						}
					}
				}
				open.add(Robolectric.buildActivity((Class<Activity>) cls, next).setup());
			}
			for (Iterator<ActivityController<?>> it = open.iterator(); it.hasNext();) {
				ActivityController<?> c = it.next();
				if (c.get().isFinishing()) {
					c.close();
					it.remove();
				}
			}
			if (address == null && listening()) {
				address = ApkInfo.getInstance().getServerUrl();
				System.out.println("Game server listening on " + address);
			}
		}
		for (ActivityController<?> c : open) {
			c.close();
		}
	}

	/** The game server listens once a thread waits in ServerSocket.accept. */
	private static boolean listening() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement f : stack) {
				if (f.getClassName().equals("java.net.ServerSocket") && f.getMethodName().equals("accept")) {
					return true;
				}
			}
		}
		return false;
	}
}
