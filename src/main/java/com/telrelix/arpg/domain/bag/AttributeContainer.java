/*
 * Holds a unit's attribute values and its hit-point pool, and keeps hit points between zero and
 * the effective maximum. The constructor attaches the container to its owner and subscribes it to
 * the owner's TYPE_6 events. On such an event, a TYPE_1 owner swaps the previous level's hero
 * attributes for the new level's and refills hit points. Attribute changes go through the private
 * applyAttribute, which also notifies a Player or Mercenary owner of the changed type. A max-HP
 * override, set by applyMaxHpBonus and cleared by clearOverride or resetOverride, replaces the
 * stored MAXHP in getAttribute whenever it is above zero.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.stats.AttributeValue;
import com.telrelix.arpg.domain.stats.HealthPool;

import java.util.List;

public class AttributeContainer implements EquipmentEvents {
    private BaseUnit owner;

    /**
     * Zero means no override; any positive value is returned by getAttribute as MAXHP in place of
     * the stored value.
     */
    private int overrideMaxHp = 0;
    private HealthPool hitPoints = null;
    private AttributeValue[] attributes;

    public AttributeContainer(BaseUnit obj) {
        this.owner = obj;
        // A persistent owner is cast to Player, so any BaseUnit whose isPersistent returns true
        // must be a Player.
        if (this.owner.isPersistent()) {
            ((Player)this.owner).setAttributeContainer(this);
        }
        this.owner.addListener(this, BaseUnit.TYPE_6);
        this.hitPoints = new HealthPool(0,0);
        // One slot per AttributeType, indexed by ordinal, each starting at zero.
        this.attributes = new AttributeValue[AttributeType.COUNT];
        for (int i = 0; i < AttributeType.COUNT; i++) {
            AttributeType type = AttributeType.fromIndex(i);
            this.attributes[i] = new AttributeValue(type, 0);
        }
        // MAXHP is still zero here, so the pool starts at 0 hit points until a later setHpPercent,
        // resetAttributes or setBaseAttributes call refills it.
        setHpPercent(100);
    }

    private void applyAttribute(AttributeType type, double value, boolean percentage) {
        if(percentage) {
            this.attributes[type.ordinal()].addPercent(value);
        } else {
            this.attributes[type.ordinal()].addBase(value);
        }
        // Only TYPE_1 and TYPE_5 owners get the change notification; other unit types just hold
        // the new value.
        if(this.owner.getTypeCode() == BaseUnit.TYPE_1) {
            ((Player)this.owner).markAttrChanged(type);
        } else if(this.owner.getTypeCode() == BaseUnit.TYPE_5) {
            ((Mercenary)this.owner).markAttributeChanged(type);
        }
    }

    private void clampHitPoints() {
        // Negative values go to zero; otherwise anything above the effective maximum, override
        // included, is cut down to it.
        if (this.hitPoints.getValue() < 0) {
            this.hitPoints.setValue(0);
        } else {
            int max = getAttribute(AttributeType.MAXHP);
            if (this.hitPoints.getValue() > max) {
                this.hitPoints.setValue(max);
            }
        }
    }

    public int getAttribute(AttributeType type) {
        int base = this.attributes[type.ordinal()].getValue();
        if (type == AttributeType.MAXHP && this.overrideMaxHp > 0)
            base = this.overrideMaxHp;
        return base;
    }

    public BaseUnit getOwner() {
        return this.owner;
    }

    @Override
    public void handleEvent(byte event, Object[] payload) {
        switch (event) {
            case BaseUnit.TYPE_6:
                // payload[0] is the new level; removing the level - 1 hero set before adding the
                // level set leaves only the new level's contribution on top of other bonuses.
                int level = ((Number) payload[0]).intValue();
                if(this.owner.getTypeCode() == BaseUnit.TYPE_1) {
                    Player player = (Player)this.owner;
                    byte subType = player.getDefaultType();
                    List attrOld = GameDataManager.getInstance().createHeroAttributes(level - 1, subType);
                    List attrs = GameDataManager.getInstance().createHeroAttributes(level, subType);
                    removeAttributes(attrOld);
                    applyAttributes(attrs);
                    setHpPercent(100);
                }
                break;
        }
    }

    /**
     * Percent is capped to 0..100 and taken of the effective maximum with integer division, e.g.
     * 50 with MAXHP 250 gives 125, while 150 counts as 100.
     */
    public void setHpPercent(int percent) {
        int value = 100;
        if (percent <= 100) {
            value = percent;
        }
        int clamped = value < 0 ? 0 : value;
        this.hitPoints.setValue(clamped * getAttribute(AttributeType.MAXHP) / 100);
        clampHitPoints();
    }

    @Override
    public void onTick(long time) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void loadData(DataMap data) {

    }

    @Override
    public void saveData(DataMap data) {

    }

    /**
     * The value goes through getIntValue, so any fraction is dropped before it reaches the double
     * overload.
     */
    public void applyAttribute(Attribute attr, boolean percentage) {
        applyAttribute(attr.getType(), attr.getIntValue(), percentage);
    }

    public void resetAttribute(AttributeType store, double base) {
        this.attributes[store.ordinal()].resetBase(base);
    }

    public void clearOverride(Battle battle) {
        this.overrideMaxHp = 0;
    }

    /**
     * Override = stored max HP * (100 + percent) / 100, e.g. 200 with 25 gives 250. The 50-point
     * gain is passed to changeHp, which adds it through applyDelta. Percent of 0 or less changes
     * nothing.
     */
    public void applyMaxHpBonus(Battle battle, int percent) {
        if (percent > 0) {
            // condition is the effective maximum, which includes any earlier override, while the
            // new override is always computed from the stored value, so bonuses replace rather
            // than stack and hit points rise only when the new cap is higher.
            int condition = getAttribute(AttributeType.MAXHP);
            this.overrideMaxHp = this.attributes[AttributeType.MAXHP.ordinal()].getValue() * (percent + 100) / 100;
            if (condition < this.overrideMaxHp) {
                changeHp(this.overrideMaxHp - condition);
            }
        }
    }

    /**
     * Replaces the pool without clamping, so its value may exceed the current maximum until the
     * next clamp.
     */
    public void setHitPointsPool(HealthPool pool) {
        this.hitPoints = pool;
    }

    /**
     * Each attribute's own isPercent picks percent or base; the two-argument overload forces one
     * mode for the whole list.
     */
    public void applyAttributes(List attrs) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            applyAttribute(attr, attr.isPercent());
        }
    }

    public void applyAttributes(List attrs, boolean percent) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            applyAttribute(attr, percent);
        }
    }

    /**
     * Applies the negated integer value in the same mode, undoing a matching applyAttributes call.
     */
    public void removeAttributes(List attrs) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            applyAttribute(new Attribute(attr.getType(), -attr.getIntValue()), attr.isPercent());
        }
    }

    public void removeAttributes(List attrs, boolean percentage) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            attr = new Attribute(attr.getType(), -attr.getIntValue());
            applyAttribute(attr, percentage);
        }
    }

    public int getHitPoints() {
        return this.hitPoints.getValue();
    }

    /**
     * Returns whatever applyDelta reported, before the clamp that follows may change the value.
     */
    public boolean changeHp(int amount) {
        boolean flag = this.hitPoints.applyDelta(amount);
        clampHitPoints();
        return flag;
    }

    public int getHpPercent() {
        int max = getAttribute(AttributeType.MAXHP);
        // A maximum of zero or less is treated as 1 so the division cannot fail; e.g. 125 of 250
        // gives 50.
        if (max <= 0)
            max = 1;
        return this.hitPoints.getValue() * 100 / max;
    }

    public void setHitPoints(int hp) {
        this.hitPoints.setValue(hp);
        clampHitPoints();
    }

    public void applyPercents(List attrs) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            applyAttribute(attr, true);
        }
    }

    /**
     * Returns the gain actually made after clamping, e.g. MAXHP 200 and 30 percent gives 60, but
     * from 180 hit points only 20.
     */
    public int healPercent(int percentage) {
        int temp = getAttribute(AttributeType.MAXHP) * percentage / 100;
        int prev = getHitPoints();
        changeHp(temp);
        int cur = getHitPoints();
        return cur - prev;
    }

    public void resetAttributes(List attrs) {
        // TYPE_1 owners add the list on top of current values and then pin the MOVE_SPEED base to
        // 8; other owners have each listed base overwritten.
        if(this.owner.getTypeCode() == BaseUnit.TYPE_1) {
            applyAttributes(attrs);
            this.attributes[AttributeType.MOVE_SPEED.ordinal()].setBase(8);
        } else {
            for (Object obj : attrs) {
                Attribute attr = (Attribute)obj;
                this.attributes[attr.getType().ordinal()].setBase(attr.getIntValue());
            }
        }
        setHpPercent(100);
    }

    public HealthPool getHitPointsObject() {
        return this.hitPoints;
    }

    public void setBaseAttributes(List attrs) {
        for (Object obj : attrs) {
            Attribute attr = (Attribute)obj;
            this.attributes[attr.getType().ordinal()].setBase(attr.getIntValue());
        }
        setHpPercent(100);
    }

    /**
     * Unlike resetOverride, this leaves hit points above the restored maximum until the next
     * clamp.
     */
    public void clearOverride() {
        this.overrideMaxHp = 0;
    }

    public void resetOverride() {
        this.overrideMaxHp = 0;
        clampHitPoints();
    }
}
