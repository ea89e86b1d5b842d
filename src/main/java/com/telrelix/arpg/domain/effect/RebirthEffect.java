package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.skill.Buff;

/**
 * 复活后的血量计算
 */
public class RebirthEffect extends BaseEffect {
	public RebirthEffect(int value) {
		super(value);
	}

	@Override
	public void apply(Buff buff) {
		BaseUnit p = buff.getTarget();
		if (p.hasAttributes()) {
			Battle battle = p.getEffects().getBattle();
			// reviveData is indexed by slot: [0] is HP to restore and [1] is the revive count to
			// set.
			int index = battle.slotOf(p);
			int[] counters = battle.getReviveData()[index];
			int hpBefore = p.getAttributes().getHp();
			if (counters[0] > 0) {
				p.getAttributes().restoreHp(counters[0]);
				buff.getOwnerModifiers().addDamage((p.getAttributes().getHp() - hpBefore));
				p.getEffects().setRevives(counters[1]);
			} else {
				// With nothing to restore, the result is reported as zero and marked missed.
				buff.getOwnerModifiers().addDamage(0);
				buff.getOwnerModifiers().setMissed(true);
			}
		}
	}

	@Override
	public void remove(Buff buff) {

	}
}
