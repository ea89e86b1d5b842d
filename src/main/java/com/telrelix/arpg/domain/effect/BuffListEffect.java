/*
 * Applies a fixed attribute list set through setBuffs. Each attribute's type raises a stack count
 * on the target's holder before the list itself is applied, and remove undoes both steps.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.skill.Buff;
import java.util.List;

public class BuffListEffect extends BaseEffect {

	/**
	 * Raw list that is iterated as Attribute. It must be set before apply or remove, because a
	 * for-each over null throws NullPointerException.
	 */
	private List buffs;
	public byte sendType = -1;

	public BuffListEffect(String name, int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {
		for (Attribute attribute : (List<Attribute>) buffs) {
			buff.getTarget().getTarget().increaseStack(attribute.getType(), buff);
		}
		buff.getTarget().getAttributes().applyAttributes(buffs);
		if (buff.getCharges() > 0) {
			// An entry is sent on apply only while the buff has charges, but remove always sends
			// one. A sendType of -1 is sent as 0.
			buff.getOwnerModifiers().addEntry(sendType == -1 ? 0 : sendType, true);
		}
	}

	public void setBuffs(List buffs) {
		this.buffs = buffs;
	}

	@Override
	public void remove(Buff buff) {
		for (Attribute attribute : (List<Attribute>) buffs) {
			buff.getTarget().getTarget().decreaseStack(attribute.getType(), buff);
		}
		buff.getTarget().getAttributes().removeAttributes(buffs);
		buff.getOwnerModifiers().addEntry(sendType == -1 ? 0 : sendType, false);
	}
}
