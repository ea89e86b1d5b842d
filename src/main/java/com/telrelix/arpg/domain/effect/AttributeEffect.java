/*
 * Abstract base for effects described by a list of attribute entries. Each addValue call appends
 * one entry across four parallel arrays that stay the same length, so index i in every array
 * describes entry i. computeValues turns the entries, in insertion order, into Attribute objects
 * for a buff by looking up each value key at the buff's skill level.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.skill.Buff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AttributeEffect extends BaseEffect {
    /**
     * All four arrays start empty, so computeValues on an effect with no entries returns an empty
     * list.
     */
    private AttributeType[] damageTypes = new AttributeType[0];
    private boolean[] percentFlags = new boolean[0];
    private byte[] valueTypes = new byte[0];
    private boolean[] positiveFlags = new boolean[0];

    public AttributeEffect(String name, int id) {
        super(id);
    }

    public void addValue(byte valueType, AttributeType damageType, boolean positive, boolean percent) {
        damageTypes = Arrays.copyOf(damageTypes, damageTypes.length + 1);
        damageTypes[damageTypes.length - 1] = damageType;

        valueTypes = Arrays.copyOf(valueTypes, valueTypes.length + 1);
        valueTypes[valueTypes.length - 1] = valueType;

        percentFlags = Arrays.copyOf(percentFlags, percentFlags.length + 1);
        percentFlags[percentFlags.length - 1] = percent;

        positiveFlags = Arrays.copyOf(positiveFlags, positiveFlags.length + 1);
        positiveFlags[positiveFlags.length - 1] = positive;
    }

    public final List computeValues(Buff buff) {
        List attris = new ArrayList(this.damageTypes.length);
        for (int i = 0; i < this.damageTypes.length; i++) {
            int val = buff.getEffect().lookupValue(this.valueTypes[i], buff.getSkillLevel());
            // A negative entry flips the sign of the looked-up value, e.g. 20 becomes -20.
            if (!this.positiveFlags[i]) {
                val = -1 * val;
            }
            Attribute attribute = new Attribute(this.damageTypes[i], val);
            // The percent flag goes to the attribute.
            attribute.setPercent(this.percentFlags[i]);
            attris.add(attribute);
        }
        return attris;
    }
}
