/*
 * Applies the attributes from computeValues to the target through a new buff with the same caster,
 * target, skill and level, whose single effect is a BuffListEffect. It then merges that buff's
 * owner modifier entries into the original buff and marks them dirty.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;

import java.util.List;

public class AttributeTransferEffect extends AttributeEffect {
    public AttributeTransferEffect(String name, int id) {
        super("ACT_ATT_" + id, id);
    }

    @Override
    public void apply(Buff buff) {
        Buff attrBuff = new Buff(buff.getCaster(), buff.getTarget(), buff.getEffect(), buff.getSkillLevel());

        BuffListEffect listEffect = new BuffListEffect(attrBuff.getTag(), buff.getEffect().getSkillId());
        List attris = computeValues(buff);
        listEffect.setBuffs(attris);

        // A single REDUCE_DAMAGE attribute switches the list effect's send type to 8.
        if ((attris.size() == 1) &&
                (((Attribute) attris.get(0)).getType() == AttributeType.REDUCE_DAMAGE)) {
            listEffect.sendType = 8;
        }
        listEffect.setName("ACTIVE_ATTRIS_TO" + this.value);

        attrBuff.setTag("ACTIVE_ATTRIS_TO" + this.value);
        attrBuff.getEffects().clear();
        attrBuff.getEffects().add(listEffect);
        attrBuff.setCharges(getDuration(buff));
        // Timing (0, 0) makes elapsed equal duration, so Buff.apply skips its handlers and
        // registers the buff at once.
        attrBuff.setTiming(0, 0);
        attrBuff.expire();
        attrBuff.apply();

        buff.getOwnerModifiers().setDirty(true);
        buff.getOwnerModifiers().addEntries(attrBuff.getOwnerModifiers().getEntries());
    }

    @Override
    public void remove(Buff buff) {
    }
}
