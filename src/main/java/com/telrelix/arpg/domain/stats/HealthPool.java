/*
 * Tracks a health value under a private lock and reports when a change empties it.
 */
package com.telrelix.arpg.domain.stats;

public class HealthPool {
	private byte[] lock = new byte[0];
	private int value;
	private int lastValue;

	public HealthPool(int health) {
		this.value = health;
	}

	public HealthPool(int health, int maxHp) {
		this.value = health;
	}

	public int getValue() {
		synchronized (lock) {
			return value;
		}
	}

	public void setValue(int value) {
		synchronized (lock) {
			this.value = value;
		}
	}

	public boolean isDepleted() {
		synchronized (lock) {
			return value <= 0;
		}
	}

	/**
	 * Saves the value before the change in lastValue and stops at zero. For example, 30 with -50
	 * gives 0 and true; a further -10 gives 0 and false.
	 */
	public boolean applyDelta(int value) {
		boolean changed = false;
		synchronized (lock) {
			int tem = this.value;
			this.lastValue = this.value;
			this.value += value;
			if (this.value <= 0) {
				this.value = 0;
				// 仅在从正值降到 0 时返回 true
				changed = tem > 0;
			}
		}
		return changed;
	}

	/**
	 * Read without the lock.
	 */
	public int getLastValue() {
		return lastValue;
	}
}
