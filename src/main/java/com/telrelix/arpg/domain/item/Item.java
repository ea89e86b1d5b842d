/*
 * An item record read from XML attributes that holds an id, name, price and type, and links to an
 * item2 Item built by ItemFactory from the same id.
 */
package com.telrelix.arpg.domain.item;

import com.telrelix.arpg.domain.item2.ItemFactory;

import org.w3c.dom.Element;

public class Item {
	
	private int id;
	
	private String name;
	
	private int price;
	
	private byte itemType;
	
	private com.telrelix.arpg.domain.item2.Item template;
	public int getId() {
		return id;
	}
	public void setItemType(byte itemType) {
		this.itemType = itemType;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * The id, itemType and price attributes must be numeric, or parsing throws
	 * NumberFormatException. The template is created only after itemType is known: type 1 builds
	 * an equip, any other type an entry.
	 */
	public void load(Element ele) {
		id = Integer.parseInt(ele.getAttribute("id"));
		name = ele.getAttribute("name");
		itemType = Byte.parseByte(ele.getAttribute("itemType"));
		price = Integer.parseInt(ele.getAttribute("price"));
		if (itemType == 1) {
			template = ItemFactory.createEquip(id);
		} else {
			template = ItemFactory.createEntry(id);
		}
	}
	public String getName() {
		return name;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	public int getPrice() {
		return price;
	}
	public byte getItemType() {
		return itemType;
	}
	public com.telrelix.arpg.domain.item2.Item getTemplate() {
		return template;
	}
	
}
