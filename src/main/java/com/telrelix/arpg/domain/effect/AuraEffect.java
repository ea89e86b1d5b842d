/*
 * Turns a buff into an aura. apply computes the attribute list once and wraps it in an
 * AuraMemberTrigger for MEMBER_IN events. It stores the trigger on the buff, registers it on the
 * object returned by the owner's getTarget(), and has that object collect MEMBER_IN buff effects
 * for the owner and its team. remove unregisters the stored trigger and repeats the same
 * collection, so the two calls are paired through buff.getTrigger().
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.trigger.TriggerEffect;
import com.telrelix.arpg.domain.trigger.TriggerType;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;

import java.util.List;

public class AuraEffect
  extends AttributeEffect
{
  public AuraEffect(String name, int id)
  {
    super("AURA_" + id, id);
  }
  
  @Override
  public void apply(Buff buff)
  {
    List attris = computeValues(buff);
    
    TriggerEffect trigger = new AuraMemberTrigger(this, TriggerType.MEMBER_IN, buff, attris);
    trigger.setContext(buff);
    buff.setTrigger(trigger);
    BaseUnit owner = buff.getTarget();
    owner.getTarget().addTrigger(trigger);
    
    // the aura also reaches the owner's team: the player and its mercenaries
    Player team=null;
    // A persistent owner is itself the team's Player. An owner with type code 5 is cast to
    // Mercenary and its team is taken. For any other owner, only the owner is collected.
    if ((owner.isPersistent())) {
    	team=(Player) owner;
    }else if(owner.getTypeCode()==5){
    	team=((Mercenary) owner).getTeam();
    }
    owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, owner);
    // Team members are collected only while the owner's effects report a position of at least 0. A
    // Player owner is then collected twice, once as owner and once as team.
    if ((team != null) && (owner.getEffects().getPosition() > -1)) {
      owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, team);
      List<Mercenary> ms = (List<Mercenary>) team.getMercenaries().getMercenaries();
      for (Mercenary m : ms) {
        owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, m);
      }
    }
  }
  
  @Override
  public void remove(Buff buff) {
    BaseUnit owner = buff.getTarget();
    owner.getTarget().removeTrigger(buff.getTrigger());
    Player team=null;
    if ((owner.isPersistent())) {
    	team=(Player) owner;
    }else if(owner.getTypeCode()==5){
    	team=((Mercenary) owner).getTeam();
    }
    owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, owner);
    if ((team != null) && (owner.getEffects().getPosition() > -1)) {
      owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, team);
      List<Mercenary> ms = (List<Mercenary>) team.getMercenaries().getMercenaries();
      for (Mercenary m : ms) {
        owner.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, m);
      }
    }
  }
}
