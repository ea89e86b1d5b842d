/*
 * Orders award entries by the id of their item, smallest first, through the raw Comparator
 * interface; the held bag is not used in comparing.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.domain.drop.AwardEntry;

import java.util.Comparator;

class EntryIdComparator implements Comparator {
	final PlayerBag bag;

	EntryIdComparator(PlayerBag bag) {
		this.bag = bag;
	}

	public int compareEntryIds(AwardEntry e1, AwardEntry e2) {
		return e1.getItem().getId() - e2.getItem().getId();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareEntryIds((AwardEntry) o1, (AwardEntry) o2);
	}
}
