/*
 * Represents one application of a skill from a caster to a target at a skill level. It holds the
 * skill's linked effects copied into its own list, timing and charge counters, and one BuffState
 * of modifiers for each side. start() calls apply on each effect and tick() calls onRefresh on
 * each. end() removes the buff from the target's selected buff map by tag and calls remove on each
 * effect. apply() runs the skill's handlers and registers the buff with the target. Flags make
 * start, apply and end each run at most once per buff.
 */
package com.telrelix.arpg.domain.skill;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.effect.BaseEffect;
import com.telrelix.arpg.domain.effect.ControlEffect;
import com.telrelix.arpg.domain.effect.ControlType;
import com.telrelix.arpg.domain.effect.ReliveEffect;
import com.telrelix.arpg.domain.effect.RestoreEffect;
import com.telrelix.arpg.domain.trigger.TriggerEffect;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.net.message.buff.BuffState;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Buff {
    private boolean active = false;
    private int targetCount = 0;
    int stack = 0;
    private int elapsed = 0;
    private int duration = 0;
    private int reflectDamage;
    private int stealHp;
    private int baseValue = 0;
    private boolean permanent = false;
    private boolean silent = false;
    private boolean passive = false;
    private ControlType controlType = null;
    /**
     * Starts as the skill's linked effects; the effect classes clear it and add their own single
     * effect before calling apply.
     */
    private List effects = new ArrayList(3);
    private boolean applied = false, ended = false, started = false;
    private TriggerEffect trigger = null;
    private BuffState ownerModifiers = null;
    private BuffState casterModifiers = null;
    private boolean expired = false;
    /**
     * Stays -1 until set; the constructor sets 1 for skills reporting isActive, and the effect
     * classes set it from getDuration.
     */
    private int charges = -1;
    BaseUnit caster;
    BaseUnit target;
    int skillLevel;
    Skill effect;
    private String tag;

    public Buff(BaseUnit from, BaseUnit to, Skill effect, int skillLevel) {
        this.caster = from;
        this.target = to;
        this.skillLevel = skillLevel;
        this.effect = effect;
        // For skills reporting isActive, the tag starts as PASSIVE_ plus the skill id. It is
        // replaced by the name of any linked ReliveEffect or RestoreEffect, with the last one in
        // list order winning. Other skills leave the tag null until set.
        if (effect != null && effect.isActive()) {
            this.tag = "PASSIVE_" + effect.getSkillId();
            List linked = effect.getLinkedSkills();
            for (Iterator iterator = linked.iterator(); iterator.hasNext(); ) {
                BaseEffect e = (BaseEffect) iterator.next();
                if (e instanceof ReliveEffect) {
                    this.tag = e.getName();
                }
                if (e instanceof RestoreEffect) {
                    this.tag = e.getName();
                }
            }
            this.charges = 1;
        }
        this.effects.addAll(effect.getLinkedSkills());
        // Modifier sets are built for the target and for the caster; casterModifiers can be
        // replaced later through setCasterModifiers.
        this.ownerModifiers = new BuffState(to);
        this.casterModifiers = new BuffState(from);
    }

    public boolean isPassive() {
        return this.passive;
    }

    public ControlType getControlType() {
        return this.controlType;
    }

    public int getTargetCount() {
        return this.targetCount;
    }

    public boolean isExpired() {
        return this.expired;
    }

    public void expire() {
        this.expired = true;
    }

    public void setCharges(int charges) {
        this.charges = charges;
    }

    public void setTiming(int elapsed, int duration) {
        this.elapsed = elapsed;
        this.duration = duration;
    }

    public void setCasterModifiers(BuffState casterModifiers) {
        this.casterModifiers = casterModifiers;
    }

    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    public void setTrigger(TriggerEffect trigger) {
        this.trigger = trigger;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return this.active;
    }

    public void apply() {
        if (!this.applied) {
            this.applied = true;
            int stunChance;
            // Handlers run only for a positive duration, in stage, battle, passive, active order.
            if (this.duration > 0) {
                if (this.effect.getStageHandler() != null) {
                    this.effect.getStageHandler().apply(this);
                    // Steal and reflect amounts are percentages of baseValue, truncated by integer
                    // division; e.g. STEAL_HP 10 with baseValue 333 gives 33. They are recomputed
                    // only when a stage handler exists.
                    this.stealHp = this.caster.getAttributes().getAttribute(AttributeType.STEAL_HP) * this.baseValue / 100;
                    this.reflectDamage = this.target.getAttributes().getAttribute(AttributeType.DMG_RFT) * this.baseValue / 100;
                }
                if (this.effect.getBattleHandler() != null) {
                    this.effect.getBattleHandler().apply(this);
                }
                if (this.effect.getPassiveHandler() != null) {
                    this.effect.getPassiveHandler().apply(this);
                }
                if (this.effect.getActiveHandler() != null) {
                    this.effect.getActiveHandler().apply(this);
                }
            }

            // Registration happens only when elapsed equals duration; a buff whose timing was
            // never set has both at 0 and registers on its first apply.
            if (this.elapsed == this.duration) {
                // A buff that still has no tag but holds effects gets ACTIVE_ plus the skill id
                // before registration.
                if (this.effects.size() > 0 && this.getTag() == null) {
                    this.setTag("ACTIVE_" + this.effect.getSkillId());
                }

                this.target.getTarget().addBuff(this);
                Buff buff;
                // the caster's stun and seal chances may add extra control buffs to the target
                if (this.effect.getStageHandler() != null && (this.controlType == null || this.controlType != ControlType.EXIT)) {
                    stunChance = this.caster.getAttributes().getAttribute(AttributeType.STUN_CHN);
                    int sealChance = this.caster.getAttributes().getAttribute(AttributeType.SEAL_CHN);
                    // A stun buff skips the extra stun roll and a seal buff skips the extra seal
                    // roll. The two rolls are independent, so one apply can add both.
                    if (this.controlType != ControlType.STUN && RandomUtil.roll(stunChance)) {
                        // The extra buff uses skill level 1 and a single ControlEffect. start()
                        // runs ControlEffect.apply, which rolls canApply again, so the stun lands
                        // only if both rolls succeed. The buff is added directly and its own
                        // apply() is never called.
                        buff = new Buff(this.caster, this.target, this.effect, 1);
                        buff.setTag("STUN");
                        ControlEffect ct = new ControlEffect((String) null, this.effect.getSkillId());
                        ct.setType(ControlType.STUN);
                        buff.getEffects().clear();
                        buff.getEffects().add(ct);
                        buff.start();
                        buff.setCharges(1);
                        buff.expire();
                        this.target.getTarget().addBuff(buff);
                        // The control entry recorded by ControlEffect.apply moves into this buff's
                        // owner modifiers and is cleared from the extra buff, so only this buff
                        // carries it.
                        this.getOwnerModifiers().addEntries(buff.getOwnerModifiers().getEntries());
                        buff.getOwnerModifiers().clearEntries();
                    }

                    if (this.controlType != ControlType.SEAL && RandomUtil.roll(sealChance)) {
                        buff = new Buff(this.caster, this.target, this.effect, 1);
                        buff.setTag("SEAL");
                        ControlEffect ct = new ControlEffect((String) null, this.effect.getSkillId());
                        ct.setType(ControlType.SEAL);
                        buff.getEffects().clear();
                        buff.getEffects().add(ct);
                        buff.start();
                        buff.setCharges(1);
                        buff.expire();
                        this.target.getTarget().addBuff(buff);
                        this.getOwnerModifiers().addEntries(buff.getOwnerModifiers().getEntries());
                        buff.getOwnerModifiers().clearEntries();
                    }
                }
            }
        }

    }

    public void setStack(int stack) {
        this.stack = stack;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public String getTag() {
        return this.tag;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setReflectDamage(int reflectDamage) {
        this.reflectDamage = reflectDamage;
    }

    public int getSkillLevel() {
        return this.skillLevel;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public void setStealHp(int stealHp) {
        this.stealHp = stealHp;
    }

    /**
     * Synchronized and guarded by ended, so each effect's remove runs at most once even under
     * concurrent calls.
     */
    public synchronized void end() {
        if (!this.ended) {
            this.ended = true;
            // Removal uses the current tag as the key in the map that selectBuffMap picks for this
            // buff.
            this.target.getTarget().selectBuffMap(this).remove(this.getTag());
            Iterator iterator = this.effects.iterator();

            while (iterator.hasNext()) {
                BaseEffect e = (BaseEffect) iterator.next();
                e.remove(this);
            }
        }

    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public void start() {
        // started is separate from applied: start runs the effects' own apply logic, while apply()
        // handles handlers and registration.
        if (!this.started) {
            this.started = true;
            Iterator iterator = this.effects.iterator();

            while (iterator.hasNext()) {
                BaseEffect e = (BaseEffect) iterator.next();
                e.apply(this);
            }
        }

    }

    @Override
    public String toString() {
        return this.getTag() + ":" + this.caster.getDescription() + this.target.getDescription() + ":" + this.effect.getName() + "," + this.skillLevel;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public Skill getEffect() {
        return this.effect;
    }

    public BaseUnit getTarget() {
        return this.target;
    }

    public TriggerEffect getTrigger() {
        return this.trigger;
    }

    public BaseUnit getCaster() {
        return this.caster;
    }

    public int getStack() {
        return this.stack;
    }

    /**
     * tick has no guard and calls onRefresh on every effect each time it is called.
     */
    public void tick() {
        Iterator iterator = this.effects.iterator();

        while (iterator.hasNext()) {
            BaseEffect e = (BaseEffect) iterator.next();
            e.onRefresh(this);
        }

    }

    public int getEffectId() {
        return this.effect.getSkillId();
    }

    public int getCharges() {
        return this.charges;
    }

    /**
     * Pre-decrement returns the count left, e.g. 1 becomes 0; from the default -1 it returns -2.
     */
    public int consumeCharge() {
        return --this.charges;
    }

    public int getElapsed() {
        return this.elapsed;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * True only at the last tick and only after the first; e.g. elapsed 3 of duration 3 is final,
     * while 1 of 1 or 0 of 0 is not.
     */
    public boolean isFinalTick() {
        return this.elapsed > 1 && this.elapsed == this.duration;
    }

    public BuffState getOwnerModifiers() {
        return this.ownerModifiers;
    }

    public int getReflectDamage() {
        return this.reflectDamage;
    }

    public int getStealHp() {
        return this.stealHp;
    }

    public int getBaseValue() {
        return this.baseValue;
    }

    public BuffState getCasterModifiers() {
        return this.casterModifiers;
    }

    public List getEffects() {
        return this.effects;
    }

    public boolean isPermanent() {
        return this.permanent;
    }

    public boolean isSilent() {
        return this.silent;
    }
}
