/*
 * Groups shop entries of one category in insertion order and finds them by item id, split by
 * whether the item is tradable.
 */
package com.telrelix.arpg.domain.shop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopItemList  {

	private List items;
	ShopCategory category;

	public ShopItemList() {
		this.items = new ArrayList();
	}

	public ShopItemList(ShopCategory category) {
		this.items = new ArrayList();
		this.category = category;
	}

	/**
	 * entity 1 searches tradable items and entity 0 non-tradable ones, returning the first id
	 * match. Any other entity, or no match, gives null. Every entry must have a non-null item.
	 */
	public ShopItem findItem(int entity, int itemIdx) {
		ShopItem info;
		Iterator itr;
		if (entity == 1) {
			itr = this.items.iterator();
			while (itr.hasNext()) {
				info = (ShopItem) itr.next();
				if (info.getItem().isTradable() && info.getItem().getId() == itemIdx)
					return info;
			}
			return null;
		}

		if (entity == 0) {
			itr = this.items.iterator();
			while (itr.hasNext()) {
				info = (ShopItem) itr.next();
				if (!info.getItem().isTradable() && info.getItem().getId() == itemIdx)
					return info;
			}
			return null;
		}

		return null;
	}

	public List getItems() {
		return this.items;
	}

	public void addItem(ShopItem info) {
		this.items.add(info);
	}

	public void setCategory(ShopCategory category) {
		this.category = category;
	}

	public ShopCategory getCategory() {
		return this.category;
	}
}
