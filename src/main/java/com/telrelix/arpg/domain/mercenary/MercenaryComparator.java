/*
 * Orders mercenary prototypes by ascending id; the untyped compare casts both arguments to
 * prototypes and compares their ids.
 */
package com.telrelix.arpg.domain.mercenary;

import java.util.Comparator;

class MercenaryComparator implements Comparator {
	final MercenaryManager manager;

	MercenaryComparator(MercenaryManager manager) {
		this.manager = manager;
	}

	public int compareById(MercenaryPrototype o1, MercenaryPrototype o2) {
		return o1.getId() - o2.getId();
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareById((MercenaryPrototype) o1, (MercenaryPrototype) o2);
	}
}
