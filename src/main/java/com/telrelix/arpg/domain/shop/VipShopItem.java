/*
 * Parses one VIP shop element into a product, price, sort order and cost type. A count or price
 * below 1 throws, and the exception ends the whole shop load.
 */
package com.telrelix.arpg.domain.shop;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.mercenary.MercenaryManager;

import org.w3c.dom.Element;

public class VipShopItem {
	private byte id;

	private Object product;

	private int price;

	private int sortOrder;

	private byte costType;

	private byte kind;

	public byte getKind() {
		return kind;
	}

	public void load(Element element) {
		// Parsed as a byte, so ids outside -128 to 127 fail to load.
		this.id = Byte.parseByte(element.getAttribute("id"));

		int type = Integer.parseInt(element.getAttribute("type"));

		int propid = Integer.parseInt(element.getAttribute("propid"));

		int num = Integer.parseInt(element.getAttribute("number"));
		if (num < 1) {
			throw new RuntimeException(
					"VIP SHOP ITEM num less than 1 !!!!!!!!!  " + this.id);
		}
		// Type 0 wraps a prop with the configured count, and type 1 wraps a single piece of
		// equipment whatever the count. Any other type stores a mercenary prototype.
		if (type == 0) {
			PropWrapper p = ItemFactory.createEntry(propid);

			this.product = new AwardEntry(p, num);
		} else if (type == 1) {
			Equipment2 eqt = ItemFactory.createEquip(propid);

			this.product = new AwardEntry(eqt,1);
		} else {
			this.product = MercenaryManager.getInstance().getPrototype(propid);
		}

		this.price = Integer.parseInt(element.getAttribute("price"));
		if (this.price < 1) {
			throw new RuntimeException(
					"VIP SHOP ITEM price less than 1 !!!!!!!!!  " + this.id);
		}
		String order = element.getAttribute("sort");

		// DOM returns an empty string for an absent attribute, so a missing sort keeps order 0.
		if (order.length() > 0) {
			this.sortOrder = Integer.parseInt(order);
		}

		this.costType = Byte.parseByte(element.getAttribute("costtype"));
	}

	public byte getId() {
		return this.id;
	}

	public Object getProduct() {
		return this.product;
	}

	public int getPrice() {
		return this.price;
	}

	public int getSortOrder() {
		return this.sortOrder;
	}

	public byte getCostType() {
		return this.costType;
	}
}
