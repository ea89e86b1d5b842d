package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;

/**
 * 按最大生命百分比回血
 */
public class PercentHealEffect extends BaseEffect {
	public PercentHealEffect(int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {
		BaseUnit p = buff.getTarget();
		// Runs only when isAlive() is false. It heals by a percent of MAXHP, e.g. 30% of
		// 1000 is 300, and clears its shared buffs, controls included.
		if (!p.isAlive()) {
			int percent = buff.getEffect().lookupValue(55, buff.getSkillLevel());
			int damageForHeal = (percent * p.getAttributes().getAttribute(AttributeType.MAXHP) / 100);
			p.getAttributes().changeHp(damageForHeal);
			p.getTarget().clearAllBuffs();
			buff.getOwnerModifiers().setDuration(damageForHeal);
			buff.getOwnerModifiers().setTypeId(0);
			buff.getOwnerModifiers().setGrade((byte) 8);
		}
	}

	@Override
	public void remove(Buff buff) {

	}
}
