/*
 * Grants the buff's target a share of the caster's own attribute value. apply builds a second buff
 * with the same caster, target, skill and level, whose only effect is a BuffListEffect carrying
 * that one attribute. It applies that buff and merges its owner modifier entries into the original
 * buff. remove does nothing.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;

import java.util.ArrayList;
import java.util.List;

public class AddAttributeEffect
  extends BaseEffect
{
  private AttributeType attribute;
  
  public AddAttributeEffect(int id) {
    super(id);
  }
  
  public void setAttribute(AttributeType attribute) {
    this.attribute = attribute;
  }
  
  @Override
  public void apply(Buff buff) {
    Buff attrBuff = new Buff(buff.getCaster(), buff.getTarget(), buff.getEffect(), buff.getSkillLevel());
    
    BuffListEffect listEffect = new BuffListEffect(attrBuff.getTag(), buff.getEffect().getSkillId());
    List attris = new ArrayList();
    // The caster's attribute is multiplied by the skill value under key 57 at this level, then
    // divided by 100; e.g. 200 × 15 / 100 = 30.0.
    double val = (double) buff.getCaster().getAttributes().getAttribute(this.attribute) * buff.getEffect().lookupValue(57, buff.getSkillLevel()) / 100.0D;
    attris.add(new Attribute(this.attribute, val, false));
    listEffect.setBuffs(attris);
    listEffect.setName("ADD_MY_ATTRI_TO" + this.value);
    
    attrBuff.setTag("ADD_MY_ATTRI_TO" + this.value);
    attrBuff.getEffects().clear();
    attrBuff.getEffects().add(listEffect);
    listEffect.sendType = 7;
    attrBuff.setCharges(getDuration(buff));
    attrBuff.apply();
    
    buff.getOwnerModifiers().setDirty(true);
    buff.getOwnerModifiers().addEntries(attrBuff.getOwnerModifiers().getEntries());
  }
  
  @Override
  public void remove(Buff buff) {}
}
