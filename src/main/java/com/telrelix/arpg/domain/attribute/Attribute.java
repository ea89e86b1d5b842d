package com.telrelix.arpg.domain.attribute;

/**
 * 属性
 */
public class Attribute {
	/**
	 * level is left out of copy(), so copies always report level 0.
	 */
	byte level;
	AttributeType type;
	double value;
	boolean enabled;

	public Attribute(AttributeType type, double value, boolean enabled) {
		this.type = type;
		this.value = value;
		this.enabled = enabled;
	}

	/**
	 * enabled stays false with this constructor.
	 */
	public Attribute(AttributeType type, int value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * The float parameter limits the stored double to float precision.
	 */
	public void setValue(float flag) {
		this.value = flag;
	}

	public void setType(AttributeType flagA) {
		this.type = flagA;
	}

	public void setLevel(Byte flag) {
		this.level = flag;
	}

	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public byte getLevel() {
		return level;
	}

	public AttributeType getType() {
		return this.type;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public int getIntValue() {
		// Values above Integer.MAX_VALUE clamp to it; negatives and fractions truncate toward zero
		// by the int cast.
		return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
	}

	public Attribute copy() {
		Attribute thisN = new Attribute(type, 0);
		thisN.value = this.value;
		thisN.setEnabled(enabled);
		return thisN;
	}

	public String describe() {
		return type + ":" + value;
	}

	@Override
	public String toString() {
		return type + ":" + value + ":" + enabled;
	}

}
