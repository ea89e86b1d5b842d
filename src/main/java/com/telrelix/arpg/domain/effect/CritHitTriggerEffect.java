/*
 * apply registers a CritBuffTrigger on the target's holder and stores it on the buff, so that
 * remove unregisters that same instance.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.trigger.TriggerType;

public class CritHitTriggerEffect extends AttributeEffect {

	public CritHitTriggerEffect(String name, int value) {
		// The name is built from the value, so value 5 gives TRIG_CRIT_HIT_ADD_5.
		super("TRIG_CRIT_HIT_ADD_" + value, value);
	}

	@Override
	public void apply(Buff buff) {
		CritBuffTrigger cbt = new CritBuffTrigger(this, TriggerType.CRIT_HIT, buff);
		buff.setTrigger(cbt);
		buff.getTarget().getTarget().addTrigger(cbt);
	}

	@Override
	public void remove(Buff buff) {
		buff.getTarget().getTarget().removeTrigger(buff.getTrigger());
	}
}
