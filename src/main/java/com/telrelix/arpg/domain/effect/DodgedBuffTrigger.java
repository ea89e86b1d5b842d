/*
 * Trigger that DodgeTriggerEffect registers for DODGED. Each execute builds a new buff on the
 * stored buff's target, aimed at itself, with a single BuffListEffect holding the owner's computed
 * attributes. It sets charges from the owner's duration, then calls expire and apply and returns
 * the caster modifier entries. The field named battle holds the originating Buff.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.trigger.TriggerEffect;
import com.telrelix.arpg.domain.trigger.TriggerType;
import java.util.List;

class DodgedBuffTrigger extends TriggerEffect {
	final DodgeTriggerEffect owner;
	private final Buff battle;

	DodgedBuffTrigger(DodgeTriggerEffect owner, TriggerType type, Buff buff) {
		super(type);
		this.owner = owner;
		this.battle = buff;
	}

	@Override
	public List execute(Object... objects) {
		Buff buff = new Buff(battle.getTarget(), battle.getTarget(), battle.getEffect(), battle.getSkillLevel());
		buff.setTag("DODGED_BUFF");
		BuffListEffect effect = new BuffListEffect(null, battle.getEffectId());
		effect.setBuffs(owner.computeValues(battle));
		// Clearing first means only the list effect runs on the new buff.
		buff.getEffects().clear();
		buff.getEffects().add(effect);
		buff.setCharges(owner.getDuration(battle));
		buff.expire();
		buff.apply();
		return buff.getCasterModifiers().getEntries();
	}
}
