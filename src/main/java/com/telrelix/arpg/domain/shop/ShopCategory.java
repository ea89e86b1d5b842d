/*
 * Fixed shop tabs, each with a display label; fromIndex maps a stored ordinal back and throws for
 * out-of-range indexes.
 */
package com.telrelix.arpg.domain.shop;

public enum ShopCategory {
	DAZHE("热卖"), UPGRADE("练级"), ENCHANT("强化"), TREASURE("佣兵"), PROTOTYPE(
			"宝物"), OTHER("其他");

	private String label;

	private ShopCategory(String label) {
		this.label = label;
	}

	public static ShopCategory fromIndex(int index) {
		return values()[index];
	}

	public String getLabel() {
		return this.label;
	}
}
