/*
 * Represents one stat bonus as an AttributeType with a double value that is flat or a percentage.
 * copy and clone build a new instance with the same type, value and percent flag, but level stays
 * at zero.
 */
package com.telrelix.arpg.domain.attribute;

/**
 * 属性
 */
public class Attribute {
	byte level;
	AttributeType type;
	double value;
	boolean percent;

	public Attribute(AttributeType type, double value, boolean percent) {
		this.type = type;
		this.value = value;
		this.percent = percent;
	}

	/**
	 * percent stays false with this constructor.
	 */
	public Attribute(AttributeType type, int value) {
		this.type = type;
		this.value = value;
	}

	public void setValue(float flag) {
		this.value = flag;
	}

	public void setType(AttributeType flagA) {
		this.type = flagA;
	}

	public void setLevel(Byte flag) {
		this.level = flag;
	}

	public void setPercent(boolean flag) {
		this.percent = flag;
	}

	public boolean isPercent() {
		return this.percent;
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
		// Values above Integer.MAX_VALUE clamp to it, so 3e9 gives 2147483647. Other values are
		// truncated toward zero by the cast, so 2.9 gives 2.
		return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
	}

	public Attribute copy() {
		Attribute copy = new Attribute(type, 0);
		copy.value = this.value;
		copy.setPercent(percent);
		return copy;
	}

	public String describe() {
		return type + ":" + value;
	}

	@Override
	public String toString() {
		return type + ":" + value + ":" + percent;
	}

}
