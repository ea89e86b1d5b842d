/*
 * Keeps four godhood levels for one mercenary, raises them by random steps capped at that
 * mercenary's getLevelCost, and turns level values into attribute changes on it. loadData reads
 * the comma-separated "godhoodData" string written by saveData and hands the whole levels to
 * applyBonuses, while upgrade hands over only the gain it made. setLevelsByValue gives all four
 * slots one computed value before applying them, and setLevels swaps the array and flags fight
 * modes for changed slots without touching attributes.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Godhood implements SaveFields, EquipmentEvents {
    private Mercenary mercenary;
    /**
     * applyBonuses, setLevels, saveData and getRemaining index slots 0 to 3 directly, so the array
     * needs at least four entries.
     */
    private short[] levels;

    @Override
    public void reset() {

    }

    public Godhood(final Mercenary owner) {
        this.mercenary = owner;
        this.levels = new short[4];
    }

    // 60%: 1-3, 30%: 4-7, 10%: 8-10
    private int randomStep() {
        // When nextInt(100) gives 0 to 99, p runs from 1 to 100; the checks at 60 and 90 pick the
        // band and each band adds its own offset, e.g. p = 75 returns nextInt(4) + 4.
        final int p = RandomUtil.nextInt(100) + 1;
        if (p <= 60) {
            return RandomUtil.nextInt(3) + 1;
        }
        if (p <= 90) {
            return RandomUtil.nextInt(4) + 4;
        }
        return RandomUtil.nextInt(3) + 8;
    }

    private int[] randomSteps() {
        return new int[] { this.randomStep(), this.randomStep(), this.randomStep(), this.randomStep() };
    }

    public int getTotalLevel() {
        int total = 0;
        for (int i = 0; i < this.levels.length; ++i) {
            total += this.levels[i];
        }
        // The sum is tripled: levels {10, 20, 5, 0} give 35 * 3 = 105.
        return total * 3;
    }

    @Override
    public void handleEvent(final byte eventType, final Object[] args) {
    }

    @Override
    public void onTick(final long timeStamp) {
    }

    @Override
    public void loadData(final DataMap dataMap) {
        final String godhoodStr = (String)dataMap.getObject("godhoodData");
        // A null or empty string skips parsing; otherwise tokens fill slots from index 0, and a
        // slot without a token keeps its value.
        if (godhoodStr != null && !"".equals(godhoodStr)) {
            final String[] gstr = godhoodStr.split("\\,");
            for (int i = 0; i < gstr.length; ++i) {
                this.levels[i] = Short.parseShort(gstr[i]);
            }
        }
        final int[] steps = new int[this.levels.length];
        for (int j = 0; j < this.levels.length; ++j) {
            steps[j] = this.levels[j];
        }
        this.applyBonuses(steps);
    }

    public void setLevelsByValue(final short value, final int m) {
        final int quality = this.mercenary.getQuality();
        final int cost = GameServices.MERCENARY_MANAGER.getGodshipStat(value, quality);
        // The table stat for this value and the mercenary's quality is divided by m with integer
        // division, so m must be nonzero; a stat of 50 with m = 4 gives 12 in every slot.
        final int val = cost / m;
        final int[] steps = new int[4];
        for (int i = 0; i < this.levels.length; ++i) {
            this.levels[i] = (short)val;
            steps[i] = val;
        }
        this.applyBonuses(steps);
    }

    /**
     * Each nonzero entry maps to fixed attributes: slot 0 adds DAMAGE and MAXHP, slot 1 DEFEND and
     * MAXHP, slot 2 triple MAXHP, slot 3 DAMAGE and SPEED. For {2, 0, 1, 3} the list is DAMAGE 2,
     * MAXHP 2, MAXHP 3, DAMAGE 3, SPEED 3; an all-zero input gives an empty list.
     */
    public void applyBonuses(final int[] bonus) {
        final List ats = new ArrayList();
        if (bonus[0] != 0) {
            ats.add(new Attribute(AttributeType.DAMAGE, bonus[0] * 1));
            ats.add(new Attribute(AttributeType.MAXHP, bonus[0] * 1));
        }
        if (bonus[1] != 0) {
            ats.add(new Attribute(AttributeType.DEFEND, bonus[1] * 1));
            ats.add(new Attribute(AttributeType.MAXHP, bonus[1] * 1));
        }
        if (bonus[2] != 0) {
            ats.add(new Attribute(AttributeType.MAXHP, bonus[2] * 3));
        }
        if (bonus[3] != 0) {
            ats.add(new Attribute(AttributeType.DAMAGE, bonus[3] * 1));
            ats.add(new Attribute(AttributeType.SPEED, bonus[3] * 1));
        }
        this.mercenary.getAttributes().applyAttributes(ats);
    }

    /**
     * The given array becomes the stored one and needs four entries; a fight mode is added only
     * for each slot whose value differs from before.
     */
    public void setLevels(final short[] levels) {
        final short[] old = this.levels;
        this.levels = levels;
        if (old[0] != levels[0]) {
            this.mercenary.addFightMode(FightMode.GH_1);
        }
        if (old[1] != levels[1]) {
            this.mercenary.addFightMode(FightMode.GH_2);
        }
        if (old[2] != levels[2]) {
            this.mercenary.addFightMode(FightMode.GH_3);
        }
        if (old[3] != levels[3]) {
            this.mercenary.addFightMode(FightMode.GH_4);
        }
    }

    // Returns the gain per level after the given number of random upgrades
    public int[] upgrade(final int times) {
        final short[] old = Arrays.copyOf(this.levels, this.levels.length);
        // Each round adds a fresh step to every slot and clamps at getLevelCost: with a cost of
        // 100, a level of 95 plus a step of 8 becomes 100. A times of zero or less changes no
        // level.
        for (int t = 0; t < times; ++t) {
            final int[] nums = this.randomSteps();
            for (int j = 0; j < nums.length; ++j) {
                final short[] levels = this.levels;
                final int n = j;
                levels[n] += nums[j];
                if (this.levels[j] > this.mercenary.getLevelCost()) {
                    this.levels[j] = (short)this.mercenary.getLevelCost();
                }
            }
        }
        this.mercenary.addFightMode(FightMode.GH_1);
        this.mercenary.addFightMode(FightMode.GH_2);
        this.mercenary.addFightMode(FightMode.GH_3);
        this.mercenary.addFightMode(FightMode.GH_4);
        this.mercenary.addFightMode(FightMode.GH_4_MAX);
        // Gains are new minus old per slot, so a slot already at the cap reports 0 and
        // applyBonuses skips it.
        final int[] nums = new int[4];
        for (int k = 0; k < nums.length; ++k) {
            nums[k] = this.levels[k] - old[k];
        }
        this.applyBonuses(nums);
        return nums;
    }

    @Override
    public void saveData(final DataMap dataMap) {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.levels[0]).append(',');
        sb.append(this.levels[1]).append(',');
        sb.append(this.levels[2]).append(',');
        sb.append(this.levels[3]);
        dataMap.put("godhoodData", sb.toString());
    }

    public short[] getLevels() {
        return this.levels;
    }

    /**
     * Sums the gap between getLevelCost and each slot: a cost of 100 with levels {100, 90, 100,
     * 95} gives 0 + 10 + 0 + 5 = 15.
     */
    public int getRemaining() {
        return this.mercenary.getLevelCost() - this.levels[0] + (this.mercenary.getLevelCost() - this.levels[1]) + (this.mercenary.getLevelCost() - this.levels[2]) + (this.mercenary.getLevelCost() - this.levels[3]);
    }

    public boolean isMaxed() {
        return this.getRemaining() == 0;
    }
}
