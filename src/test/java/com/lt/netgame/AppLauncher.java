package com.lt.netgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.lt.netgame.activity.Logo;
import com.lt.netgame.util.ApkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.TempDirectory;

/**
 * The start: Robolectric stands for the phone and runs the app from its launcher activity.
 * {@code mvn test -Dtest=AppLauncher [-Dlauncher.seconds=N]}; stops when ./stop appears or after N seconds.
 * The app's storage (data dir, external storage) stays in ./appdata across starts, as the phone keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON) // the app is made at getApplication(), after its storage is set below
public class AppLauncher {
	private static final Path APPDATA = Paths.get("appdata").toAbsolutePath();

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		// With no property set, the limit is 1L << 40 s, about 1.1e15 ms. That still fits in a
		// long after adding the current time, so in practice there is no limit.
		long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 1L << 40) * 1000;
		// Both methods map a name to the same directory under appdata, so a later start reuses
		// what an earlier one wrote instead of getting an empty one.
		RuntimeEnvironment.setTempDirectory(new TempDirectory("launcher") {
			@Override
			public Path create(String name) {
				return createIfNotExists(name);
			}

			@Override
			public Path createIfNotExists(String name) {
				try {
					return Files.createDirectories(APPDATA.resolve(name));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		File stop = new File("stop");
		// A stop file left from an earlier run would end this one at once.
		stop.delete();
		// the account platform's sign-in service (stand-in) on a free loopback port, reached as the HTTP proxy
		com.norvofen.union.server.NorvofenServer.start();
		// This must stay after setTempDirectory, so that the lazily made app gets the appdata
		// directories.
		Application app = RuntimeEnvironment.getApplication();
		String address = null;
		List<ActivityController<?>> open = new ArrayList<>();
		open.add(Robolectric.buildActivity(Logo.class).setup());
		long last = System.nanoTime();
		while (!stop.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			long now = System.nanoTime();
			// Idling for the real elapsed time runs delayed messages at the pace they would run on
			// the phone.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
			// finished ones go first, as the phone destroys them before it handles what was started
			for (Iterator<ActivityController<?>> it = open.iterator(); it.hasNext();) {
				ActivityController<?> c = it.next();
				if (c.get().isFinishing()) {
					c.close();
					it.remove();
				}
			}
			// All intents started in this tick are handled before the next sleep.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (next.getComponent() == null) { // settings, camera, album, market: apps that this host lacks
					System.out.println("No app here for " + next);
					continue;
				}
				Class<?> cls = Class.forName(next.getComponent().getClassName());
				boolean singleTop = app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode
						== ActivityInfo.LAUNCH_SINGLE_TOP;
				// Example: with open holding [Logo, Update, Game] and CLEAR_TOP to a standard
				// Update, Update and Game close and a new Update opens. A singleTop Update would
				// close only Game and then take the intent.
				for (int i = 0; (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < open.size(); i++) {
					if (open.get(i).get().getClass() == cls) { // CLEAR_TOP: those above it go, and a standard one itself
						while (open.size() > (singleTop ? i + 1 : i)) {
							open.remove(open.size() - 1).close();
						}
					}
				}
				ActivityController<?> top = open.isEmpty() ? null : open.get(open.size() - 1);
				if (singleTop && top != null && top.get().getClass() == cls) {
					top.newIntent(next); // the open one takes the intent
				} else {
					open.add(Robolectric.buildActivity((Class<Activity>) cls, next).setup());
				}
			}
			// The && stops the thread scan once the address is known.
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
		// Every thread's stack is scanned, because the server socket is not reachable from here.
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
