/*
 * Pairs an id with a slot number and an item, plus a flag that records a slot change.
 */
package com.telrelix.arpg.domain.stats;

import com.telrelix.arpg.domain.item2.Item;

public class Slot {
	private boolean flagged = false;
	private int slot;
	private int id;
	private Item target;

	public Slot(int id) {
		super();
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setSlot(int value) {
		// Any slot assignment sets the flag, even to the same number; only setFlagged clears it.
		this.slot = value;
		flagged = true;
	}

	public void setTarget(Item e) {
		target = e;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public Item getTarget() {
		return target;
	}

	public int getSlot() {
		return slot;
	}

	public boolean isFlagged() {
		return flagged;
	}
}
