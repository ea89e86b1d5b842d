/*
 * Adapts a shared Prop definition to the Item type used by bags and messages. Most getters
 * delegate to the wrapped Prop. Battle usability is worked out once, from the item type, when the
 * wrapper is built. writeTo serialises the display fields in a fixed order.
 */
package com.telrelix.arpg.domain.item.prop;

import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.bytes.ByteBuf;

public class PropWrapper extends Item {
	protected Prop prop;
	/**
	 * Set only in the constructor; setProp swaps the definition without recomputing this flag.
	 */
	private boolean battleUsable;
	public PropWrapper(Prop prop) {
		super();
		this.prop = prop;
		// Types 13–20, 24 and 26 are usable in battle; every other type is not.
		switch (prop.getItemType()){
		case PropType.TYPE_13:
		case PropType.TYPE_14:
		case PropType.TYPE_15:
		case PropType.TYPE_16:		
		case PropType.TYPE_17:
		case PropType.TYPE_18:
		case PropType.TYPE_19:
		case PropType.TYPE_20:
		case PropType.TYPE_24:	
		case PropType.TYPE_26:	
			battleUsable = true;
			break;
		default:
			battleUsable = false;
		}
	}

	public void setProp(Prop prop) {
		this.prop = prop;
	}

	/**
	 * The order of the put calls fixes the byte layout written to bb. count comes from the caller
	 * rather than from getCount, and the description is written with the extra byte argument 0x02.
	 */
	public void writeTo(ByteBuf bb, int count) {
		bb.putByte(getType());
		bb.putShort(getLevel());
		bb.putString(getName());
		bb.putByte(getColor());
		bb.putInt(getPrice());
		bb.putShort(getIcon());
		bb.putInt(count);
		bb.putString(getDescription(), (byte) 0x02);
	}

	@Override
	public boolean isTradable() {
		return true;
	}

	@Override
	public int getId() {
		return prop.getUniqueId();
	}

	@Override
	public byte getColor() {
		return prop.getQualityColor();
	}

	@Override
	public int getCount() {
		// Returns the definition's upper value, which is at least 1 after an XML load.
		return prop.getUpper();
	}

	@Override
	public String getName() {
		return prop.getName();
	}

	@Override
	public Item copy() {
		return this.copy3();
	}

	@Override
	public short getLevel() {
		return prop.getIcon();
	}

	@Override
	public String toKey() {
		StringBuffer sb = new StringBuffer();
		sb.append(getType()).append(";");
		sb.append(getId()).append(";");
		return sb.toString();
	}

	@Override
	public int getPrice() {
		// Reports the definition's sellPrice, not its price.
		return prop.getSellPrice();
	}

	@Override
	public final byte getType() {
		return 1;
	}

	@Override
	public boolean isSellable() {
		return prop.isSellable();
	}

	@Override
	public short getIcon() {
		return prop.getFromLevel();
	}

	@Override
	public String getDescription() {
		return prop.getDesc();
	}

	@Override
	public PropInfo getDefinition() {
		return getProp();
	}
	public boolean isLocked() {
		return false ;
	}
	public boolean isNotTradable() {
		return !prop.isTradable();
	}
	public Prop getProp() {
		return prop;
	}
	/**
	 * A new wrapper over the same Prop instance, so the definition is shared, not copied.
	 */
	public PropWrapper copy3() {
		return new PropWrapper(prop);
	}
	public byte getItemType() {
		return prop.getItemType();
	}
	public String toString() {
		return super.toString();
	}
	public boolean isRare() {
		return false;
	}
	public boolean isUntyped() {
		// A definition counts as untyped when its type field is 0.
		return prop.getType()==0;
	}
	public boolean isBattleUsable(){
		return battleUsable;
	}
}
