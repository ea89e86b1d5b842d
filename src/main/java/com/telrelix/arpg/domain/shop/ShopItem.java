/*
 * Holds one priced shop entry, filled from a DataMap by loadData. loadData reads the id, price,
 * category, discount, sale type and new flag, derives the discounted price, then builds the
 * underlying item. describePrice and describeIcon render layout strings whose shape depends on
 * whether the discount is 10, the full-price case. saveData writes nothing, so the entry is
 * load-only.
 */
package com.telrelix.arpg.domain.shop;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

public class ShopItem  implements SaveFields {
	private int id;
	private short discount;
	private int price;
	private int count;
	private int discountPrice;
	private byte isNew;
	private ShopCategory category;
	private byte saleType;
	private Item item;

	public ShopItem() {
	}

	public int getDiscountPrice() {
		return this.discountPrice;
	}

	public void setNew(byte isNew) {
		this.isNew = isNew;
	}

	/**
	 * Type 1 builds a prop entry and type 0 builds equipment. Any other type is sent into the
	 * catch so the failure is logged, and a factory error is logged the same way. In both cases
	 * item is left unchanged, which is null on a fresh entry.
	 */
	public void initItem(byte itemType, int itemId) {
		try {
			if (itemType == 1)
				this.item = ItemFactory.createEntry(itemId);
			else if (itemType == 0)
				this.item = ItemFactory.createEquip(itemId);
			else
				throw new NullPointerException();
		} catch (Exception e) {
			Logger2.logError(
					"init item[itemType=" + itemType + ",itemId=" + itemId + "] is error...",
					e);
		}
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	/**
	 * Loading happens in loadData, which fills this item from the map; saveData writes nothing.
	 */
	@Override
	public void saveData(DataMap param) {
	}

	@Override
	public void loadData(DataMap param) {
		setId((Integer) param.getObject("id"));
		setPrice((Integer) param.getObject("price"));
		setCategory(ShopCategory.fromIndex(((Integer) param.getObject("type"))
				.intValue()));
		setDiscount(((Integer) param.getObject("discount")).shortValue());
		// Must run after setPrice and setDiscount. The discount is in tenths with integer math, so
		// price 95 with discount 8 gives 760 / 10 = 76, and discount 10 keeps the full price.
		setDiscountPrice(getPrice() * getDiscount() / 10);
		setSaleType(((Integer) param.getObject("saleType")).byteValue());
		setNew(((Integer) param.getObject("isnew")).byteValue());

		initItem(((Integer) param.getObject("itemtype")).byteValue(),
				((Integer) param.getObject("itemId")).intValue());
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public void setCategory(ShopCategory category) {
		this.category = category;
	}

	public void setDiscount(short discount) {
		this.discount = discount;
	}

	public int getId() {
		return this.id;
	}

	public void setSaleType(byte saleType) {
		this.saleType = saleType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getDiscount() {
		return this.discount;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBaseCost() {
		// Reads the constant table at discount minus one, so discount 1 reads the first entry and
		// discount 0 gives a negative index.
		return GameConstants.SKILL_IDS[(discount - 1)];
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Item getItem() {
		return this.item;
	}

	public int getPrice() {
		return this.price;
	}

	public ShopCategory getCategory() {
		return this.category;
	}

	public byte getNew() {
		return this.isNew;
	}

	public byte getSaleType() {
		return this.saleType;
	}

	public int getCount() {
		return this.count;
	}

	public String describePrice() {
		// Full price shows only the original-price row; any other discount adds a spacer row and
		// the discounted-price row.
		if (this.discount == 10) {
			return new TableBuilder().append(" ", "s", "6").newRow()
					.append("原价：", "csw", TextStyle.HIGHLIGHT, "12", "1")
					.append(this.price + "", "sw", "12", "1").toString();
		}
		return new TableBuilder().append(" ", "s", "6").newRow()
				.append("原价：", "csw", TextStyle.HIGHLIGHT, "12", "1")
				.append(this.price + "", "sw", "12", "1").newRow()
				.append(" ", "s", "8").newRow()
				.append("折后：", "scw", "12", TextStyle.HIGHLIGHT, "1")
				.append(this.discountPrice + "", "sw", "12", "1").toString();
	}

	public String describeIcon() {
		if (this.discount == 10) {
			return new TableBuilder().append("ui", 36).toString();
		}
		return new TableBuilder().append("ui", 36).newRow().append("ui", 36)
				.toString();
	}

	public int getNewMark() {
		// Returns -1 when the entry is not flagged new, otherwise the fixed marker value.
		if (this.isNew == 0) {
			return -1;
		}
		return 345;
	}
}
