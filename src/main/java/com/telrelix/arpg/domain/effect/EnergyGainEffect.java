/*
 * Adds a table percent of the buff's base value to its steal HP.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;

public class EnergyGainEffect extends BaseEffect {
	public EnergyGainEffect(String name, int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {
		// The sum is capped at a tenth of caster MAXHP, using integer math. For example, base 800
		// at 25% is 200, plus 50 already stored makes 250, which MAXHP 2000 caps at 200.
		buff.setStealHp(Math.min(
				((buff.getBaseValue() * buff.getEffect().lookupValue(10, buff.getSkillLevel()) / 100) + buff.getStealHp()),
				buff.getCaster().getAttributes().getAttribute(AttributeType.MAXHP) / 10));
	}

	@Override
	public void remove(Buff buff) {

	}
}
