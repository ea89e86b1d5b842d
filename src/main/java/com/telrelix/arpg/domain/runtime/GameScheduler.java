/*
 * Runs delayed and repeating game tasks on one static pool of five threads, reached through the
 * getInstance singleton. Both schedule methods wrap the task in SafeRunnable. They record the
 * future under the optional string key in futureMap and under the unwrapped task in taskFutures,
 * which is how cancel finds it. PurgeTask clears finished entries every two hours.
 */
package com.telrelix.arpg.domain.runtime;

import com.telrelix.arpg.domain.runtime.task.PlayerCheckTask;
import com.telrelix.arpg.domain.runtime.task.SafeRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GameScheduler {
	/**
	 * Each value is a count of seconds, for example 86400 per day and 3600 per hour.
	 */
	public static long secondsPerDay = TimeUnit.SECONDS.convert(1, TimeUnit.DAYS);
	public static long secondsPerHour = TimeUnit.SECONDS.convert(1, TimeUnit.HOURS);
	public static long secondsPerMinute = TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES);
	public static long secondsPerSecond = TimeUnit.SECONDS.convert(1, TimeUnit.SECONDS);
	/**
	 * The pool is static, so shutting it down stops scheduling for the whole process.
	 */
	static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(5);
	private static final GameScheduler instance = new GameScheduler();
	public HashMap futureMap = new HashMap();
	public PlayerCheckTask playerCheckTask = null;
	/**
	 * The future of each given task, for cancel; PurgeTask drops the finished ones.
	 */
	final Map<Runnable, ScheduledFuture<?>> taskFutures = new ConcurrentHashMap<>();

	private GameScheduler() {
		// The first purge runs two hours after start, then every two hours.
		executor.scheduleAtFixedRate(new PurgeTask(this), 2L, 2L, TimeUnit.HOURS);
	}

	public static GameScheduler getInstance() {
		return instance;
	}

	public ScheduledFuture scheduleAtFixedRate(String key, Runnable task, long delay, long period, TimeUnit unit) {
		Runnable safeTask = new SafeRunnable(task);
		ScheduledFuture future = executor.scheduleAtFixedRate(safeTask, delay, period, unit);
		// A null key skips futureMap, and a repeated key replaces the earlier future there.
		if (key != null) futureMap.put(key, future);
		// Scheduling the same task object twice replaces its earlier future, so cancel reaches
		// only the latest run.
		taskFutures.put(task, future);
		return future;
	}

	public ScheduledFuture scheduleOnce(String key, Runnable task, long delay, TimeUnit unit) {
		Runnable safeTask = new SafeRunnable(task);
		ScheduledFuture future = executor.schedule(safeTask, delay, unit);
		if (key != null) futureMap.put(key, future);
		taskFutures.put(task, future);
		return future;
	}

	/**
	 * The pool holds the SafeRunnable wrapper rather than the given task, so the future recorded
	 * for the original task is cancelled.
	 */
	public void cancel(Runnable task) {
		ScheduledFuture<?> future = taskFutures.remove(task);
		if (future != null) future.cancel(false);
	}

	public void initPlayerCheckTask() {
		// The task is built with a null player and is only used through onPlayerEvent, which
		// schedules fresh tasks that carry the real player.
		if (playerCheckTask == null) playerCheckTask = new PlayerCheckTask(null);
	}

	public void shutdown() {
		executor.shutdown();
	}

	public PlayerCheckTask getPlayerCheckTask() {
		return playerCheckTask;
	}
}
