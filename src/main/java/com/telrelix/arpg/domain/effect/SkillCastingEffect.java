/*
 * Applies the attributes from computeValues back onto the caster: the new buff runs from the
 * original target to the original caster. Its only effect is a BuffListEffect and its charges come
 * from getDuration. Unlike the sibling effects, no owner modifier entries are merged into the
 * original buff.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

import java.util.List;

public class SkillCastingEffect extends AttributeEffect {
    public SkillCastingEffect(String name, int id) {
        super((String) null, id);
    }

    @Override
    public void apply(Buff buff) {
        Buff castingBuff = new Buff(buff.getTarget(), buff.getCaster(), buff.getEffect(), buff.getSkillLevel());
        BuffListEffect listEffect = new BuffListEffect(castingBuff.getTag(), buff.getEffect().getSkillId());
        List attris = this.computeValues(buff);
        listEffect.setBuffs(attris);
        listEffect.setName("SKL_CASTING_TEMP_" + this.value);
        castingBuff.getEffects().clear();
        castingBuff.getEffects().add(listEffect);
        castingBuff.setCharges(this.getDuration(buff));
        castingBuff.apply();
    }

    @Override
    public void remove(Buff buff) {
    }
}
