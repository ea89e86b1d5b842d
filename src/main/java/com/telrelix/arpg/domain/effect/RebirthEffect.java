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
		if (p.isAlive()) {
			Battle battle = p.getEffects().getBattlefield();
			// The battle history is indexed by slot: [0] is the HP and [1] the rage at the start of
			// the previous round, which the unit is set back to.
			int index = battle.slotOf(p);
			int[] counters = battle.getHistory()[index];
			int hpBefore = p.getAttributes().getHitPoints();
			if (counters[0] > 0) {
				p.getAttributes().setHitPoints(counters[0]);
				buff.getOwnerModifiers().setDuration((p.getAttributes().getHitPoints() - hpBefore));
				p.getEffects().setRage(counters[1]);
			} else {
				// With nothing to restore, the result is reported as zero and marked missed.
				buff.getOwnerModifiers().setDuration(0);
				buff.getOwnerModifiers().setDirty(true);
			}
		}
	}

	@Override
	public void remove(Buff buff) {

	}
}
