/*
 * MEMBER_IN trigger created by AuraEffect. execute gives the unit in values[0] a buff from the
 * aura's owner that carries the shared attribute list, is tagged with the aura's value and has
 * Integer.MAX_VALUE charges. onEvent looks under that same tag in the unit's buff map, selected
 * with the trigger's context, and ends the buff it finds.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.trigger.TriggerEffect;
import com.telrelix.arpg.domain.trigger.TriggerType;
import com.telrelix.arpg.domain.status.BaseUnit;

import java.util.List;

@SuppressWarnings("rawtypes")
class AuraMemberTrigger
  extends TriggerEffect
{
  final AuraEffect aura;
  private final Buff buff;
  private final List members;
  
  AuraMemberTrigger(AuraEffect aura, TriggerType triggerType, Buff buff, List members)
  {
    super(triggerType);
    this.aura = aura;
    this.buff = buff;
    this.members = members;
  }
  
  @Override
  public List execute(Object... values)
  {
    BaseUnit unit = (BaseUnit)values[0];
    Buff auraBuff = new Buff(this.buff.getTarget(), unit, this.buff.getEffect(), this.buff.getSkillLevel());
    auraBuff.getEffects().clear();
    
    BuffListEffect listEffect = new BuffListEffect(this.buff.getTag(), this.buff.getEffect().getSkillId());
    // Every member buff receives the same list instance, computed once by AuraEffect.apply.
    listEffect.setBuffs(this.members);
    listEffect.setName("AURA_" + this.aura.value + "," + this.buff.getCaster().getId());
    auraBuff.getEffects().add(listEffect);
    
    auraBuff.setTag("AURA_" + this.aura.value);
    auraBuff.setCharges(Integer.MAX_VALUE);
    auraBuff.apply();
    return null;
  }
  
  @Override
  public void onEvent(BaseUnit unit)
  {
    Buff auraBuff = unit.getTarget().selectBuffMap(getContext()).get("AURA_" + this.aura.value);
    if (auraBuff != null) {
      auraBuff.end();
    }
  }
}
