package com.telrelix.arpg.c.b.message;

import com.telrelix.arpg.domain.status.BaseUnit;

import java.util.Comparator;

/**
 * Orders two units: persistent ones compare as equal, two non-persistent ones
 * by descending unit power, and persistent ones before non-persistent ones.
 */
class StateOrderComparator implements Comparator {

    final BattleStateMessage owner;

    StateOrderComparator(final BattleStateMessage owner) {
        this.owner = owner;
    }

    /**
     * In mixed pairs the persistent unit compares as smaller, so it sorts before the non-persistent one.
     */
    public int compareStates(final BaseUnit current, final BaseUnit next) {
        if (current.isPersistent() && next.isPersistent()) {
            return 0;
        } else if (current.isPersistent() == false && next.isPersistent() == false) {
            // Subtraction gives descending unit power, e.g. 3 vs 7 gives 4, putting the 7 first;
            // extreme values could overflow int.
            return next.getUnitPower() - current.getUnitPower();
        } else {
            return current.isPersistent() ? -1 : 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException if either element is not a BaseUnit.
        return compareStates(BaseUnit.class.cast(o1), BaseUnit.class.cast(o2));
    }
}
