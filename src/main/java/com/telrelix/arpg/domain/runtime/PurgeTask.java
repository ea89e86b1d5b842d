package com.telrelix.arpg.domain.runtime;

import java.util.concurrent.ScheduledFuture;

/**
 * Drops cancelled tasks from the shared pool's queue, and finished ones from the scheduler's
 * task futures.
 */
class PurgeTask implements Runnable {
	final GameScheduler scheduler;

	PurgeTask(GameScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void run() {
		GameScheduler.executor.purge();
		scheduler.taskFutures.values().removeIf(ScheduledFuture::isDone);
	}
}
