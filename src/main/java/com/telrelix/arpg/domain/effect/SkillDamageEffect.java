/*
 * Computes an amount from caster DAMAGE times a table percent plus a flat table value, then passes
 * it to the target's changeHp. It skips defence, crit, miss and reduction. It splits the amount
 * over the duration as AttackEffect does, applies a 90-110% swing, and can scale by target count.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.util.time.RandomUtil;

public class SkillDamageEffect extends BaseEffect {
	/**
	 * When true, the amount is multiplied by a table entry picked by the buff's target count.
	 */
	private boolean scaleByTargetCount;

	public SkillDamageEffect(String name, int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {
		int damageRate = buff.getEffect().lookupValue(12, buff.getSkillLevel());
		int constDamage = buff.getEffect().lookupValue(13, buff.getSkillLevel());
		// 攻击
		double attack = buff.getCaster().getAttributes().getAttribute(AttributeType.DAMAGE);
		// For example, attack 1000 at rate 120 plus 50 gives 1250.
		double baseDamage = attack * damageRate / 100 + constDamage;
		// Duration 3 divides by 4, while durations 1 or less divide by 1. The doubled final tick
		// makes the ticks add up to the full amount.
		baseDamage = baseDamage / (buff.getDuration() > 1 ? (buff.getDuration() + 1) : 1);
		if (buff.isFinalTick()) {
			baseDamage = baseDamage * 2;
		}
		// The swing is applied here, before any target-count scaling.
		double finalDamage = baseDamage * RandomUtil.randomInt(90, 110) / 100.0;
		if (scaleByTargetCount) {
			// Unlike AttackEffect, this indexes the table by getTargetCount() directly, without
			// subtracting 1.
			finalDamage *= GameConstants.MULTIPLIER_TABLE[buff.getTargetCount()];
		}
		// Negative amounts become 1, while zero passes through.
		if (finalDamage < 0) {
			finalDamage = 1;
		}
		buff.getTarget().getAttributes().changeHp((int) finalDamage);
		// The owner modifiers record the amount and the target's HP after the change.
		buff.getOwnerModifiers().setDuration((int)finalDamage);
		buff.getOwnerModifiers().setTypeId(buff.getTarget().getAttributes().getHitPoints());
	}

	public void setScaleByTargetCount(boolean scaleByTargetCount) {
		this.scaleByTargetCount = scaleByTargetCount;
	}

	@Override
	public void remove(Buff buff) {

	}
}
