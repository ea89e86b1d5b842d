/*
 * Orders items by ascending id through the raw Comparator interface, casting each argument to
 * Item; the held bag reference plays no part in comparing.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.domain.item2.Item;

import java.util.Comparator;

class ItemIdComparator implements Comparator {
    final PlayerBag bag;

    ItemIdComparator(PlayerBag bag) {
        this.bag = bag;
    }

    public int compareItemIds(Item i1, Item i2) {
        return i1.getId() - i2.getId();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareItemIds((Item) o1, (Item) o2);
    }
}
