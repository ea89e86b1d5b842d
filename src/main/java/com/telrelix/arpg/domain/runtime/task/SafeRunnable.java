/*
 * Wraps a task so that any Exception it throws is logged as fatal instead of escaping, which keeps
 * fixed-rate schedules running after a failure.
 */
package com.telrelix.arpg.domain.runtime.task;

import com.telrelix.arpg.log.Logger2;

public class SafeRunnable implements Runnable {
	private Runnable task;

	public SafeRunnable(Runnable task) {
		this.task = task;
	}

	public void run() {
		try {
			this.task.run();
		} catch (Exception ex) {
			Logger2.logFatal(ex);
		}
	}
}
