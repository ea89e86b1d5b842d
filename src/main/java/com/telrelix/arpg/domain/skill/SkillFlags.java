/*
 * Named byte constants shared by skill code; the type holds seven fixed values and no behaviour.
 */
package com.telrelix.arpg.domain.skill;

public abstract interface SkillFlags {
	public static final byte FLAG_0 = 0;
	public static final byte FLAG_1 = 1;
	public static final byte FLAG_2 = 2;
	public static final byte FLAG_4 = 4;
	public static final byte FLAG_5 = 5;
	public static final byte FLAG_7 = 7;
	public static final byte FLAG_8 = 8;
}
