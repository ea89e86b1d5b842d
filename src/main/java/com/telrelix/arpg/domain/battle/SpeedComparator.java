/*
 * Sorts battle units by a per-slot speed array that Battle.sortBySpeed fills.
 */
package com.telrelix.arpg.domain.battle;

import com.telrelix.arpg.domain.status.BaseUnit;

import java.util.Comparator;

// Orders units by descending speed, indexed by their battle slot
class SpeedComparator implements Comparator {
    final Battle battle;
    private final int[] speeds;

    SpeedComparator(Battle battle, int[] speeds) {
        this.battle = battle;
        this.speeds = speeds;
    }

    public int compareSpeed(BaseUnit first, BaseUnit second) {
        // Second minus first puts faster units first: speeds 198 and 150 give -48, so the 198 unit
        // sorts ahead.
        return this.speeds[second.getEffects().getPosition()] - this.speeds[first.getEffects().getPosition()];
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareSpeed((BaseUnit)first, (BaseUnit)second);
    }
}
