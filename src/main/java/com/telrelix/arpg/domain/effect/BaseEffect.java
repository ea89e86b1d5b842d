/*
 * Base class for effects driven by a Buff. Subclasses supply apply and remove, and may override
 * canApply, isPersistent, isDebuff and onRefresh. Duration and attribute values come from the
 * buff's effect table at the buff's skill level.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

public abstract class BaseEffect {
	private String name = null;
	protected int value = 0;
	/**
	 * -1 means no table index is set, and getAttrValue then returns 100.
	 */
	protected byte attrIndex = -1;

	public BaseEffect(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setAttrIndex(byte attrIndex) {
		this.attrIndex = attrIndex;
	}

	public abstract void apply(Buff buff);

	public void setName(String s) {
		this.name = s;
	}

	public boolean canApply(Buff buff) {
		return true;
	}

	public abstract void remove(Buff buff);

	public boolean isPersistent() {
		return false;
	}

	public boolean isDebuff() {
		return false;
	}

	public int getDuration(Buff buff) {
		int duration = buff.getEffect().lookupValue(14, buff.getSkillLevel());
		// -1 in the table is replaced by a large fixed turn count.
		if (duration == -1) {
			duration = 1073741823;
		}
		return duration;
	}

	public void onRefresh(Buff buff) {
	}

	public int getAttrValue(Buff buff) {
		return attrIndex == -1 ? 100 : buff.getEffect().lookupValue(attrIndex, buff.getSkillLevel());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ":" + getName();
	}
}
