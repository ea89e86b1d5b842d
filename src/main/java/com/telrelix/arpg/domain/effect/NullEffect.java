/*
 * Effect that does nothing: apply and remove are empty, and getDuration returns 0 for any buff.
 */
package com.telrelix.arpg.domain.effect;

import com.telrelix.arpg.domain.skill.Buff;

public class NullEffect extends AttributeEffect {
    public NullEffect(String name, int id) {
        super((String) null, id);
    }

    @Override
    public void apply(Buff buff) {
    }

    @Override
    public void remove(Buff buff) {
    }

    @Override
    public int getDuration(Buff buff) {
        return 0;
    }
}
