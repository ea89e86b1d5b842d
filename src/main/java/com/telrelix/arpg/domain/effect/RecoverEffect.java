/*
 * Adds a table amount to the caster's rage once per buff, then reports the caster's rage and HP on
 * the caster modifiers.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

public class RecoverEffect extends BaseEffect {
	public RecoverEffect(String name, int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {

		// The permanent flag serves as the done-marker, so any call after the first does nothing.
		if (buff.isPermanent())
			return;

		buff.setPermanent(true);
		int addHp = buff.getEffect().lookupValue(3, buff.getSkillLevel());
		buff.getCaster().getEffects().addRage(addHp);

		buff.getCasterModifiers().setLevel((int)buff.getCaster().getEffects().getRage());
		buff.getCasterModifiers().setTypeId(buff.getCaster().getAttributes().getHitPoints());
	}

	@Override
	public void remove(Buff buff) {

	}
}
