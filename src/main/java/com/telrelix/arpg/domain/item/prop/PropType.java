/*
 * Byte codes for a Prop's item type, covering 0 through 26. PropWrapper switches on these
 * constants to decide battle use. PropEffectFactory uses the same values as plain literals to
 * choose an effect. Renumbering a constant therefore changes both decisions.
 */
package com.telrelix.arpg.domain.item.prop;

public interface PropType {
	public static final byte TYPE_26 = 26;
	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_4 = 4;
	public static final byte TYPE_5 = 5;
	public static final byte TYPE_6 = 6;
	public static final byte TYPE_7 = 7;
	public static final byte TYPE_8 = 8;
	public static final byte TYPE_9 = 9;
	public static final byte TYPE_10 = 10;
	public static final byte TYPE_11 = 11;
	public static final byte TYPE_12 = 12;
	public static final byte TYPE_13 = 13;
	public static final byte TYPE_14 = 14;
	public static final byte TYPE_15 = 15;
	public static final byte TYPE_16 = 16;
	public static final byte TYPE_17 = 17;
	public static final byte TYPE_18 = 18;
	public static final byte TYPE_19 = 19;
	public static final byte TYPE_20 = 20;
	public static final byte TYPE_21 = 21;
	public static final byte TYPE_22 = 22;
	public static final byte TYPE_23 = 23;
	public static final byte TYPE_24 = 24;
	public static final byte TYPE_25 = 25;
}
