package com.telrelix.arpg.domain.runtime;

/**
 * Drops cancelled tasks from the shared pool's queue.
 */
class PurgeTask implements Runnable {
	final GameScheduler scheduler;

	PurgeTask(GameScheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void run() {
		GameScheduler.executor.purge();
	}
}
