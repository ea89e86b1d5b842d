/*
 * Holds one battle unit's turn state and runs its basic attack. enterBattlefield binds the unit to
 * a Battle, takes its own and the opposing fighter lists by seat, and sets starting rage. Each
 * performAttack call then checks disabling controls and decides whether rage allows an EX
 * (ultimate) attack. It rotates through the sorted skill list, gathers targets through
 * collectTargets, applies every hit and appends BattleResult entries for damage, rage, heals,
 * reflect, life steal and revivals. requestForce, markPending and appendRestoreActions coordinate
 * EX requests that arrive while an action is in progress. leaveBattlefield clears the battle
 * state, and loadData and saveData carry seat and auto-fight settings for persistent and mercenary
 * units.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.c.b.message.BattleResult;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.battle.AttackResult;
import com.telrelix.arpg.domain.battle.Battle;
import com.telrelix.arpg.domain.battle.BattleType;
import com.telrelix.arpg.domain.effect.ControlType;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.trigger.TriggerType;
import com.telrelix.arpg.net.message.buff.BuffState;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Per-unit turn state during battle. Tracks rage, seat, auto-fight flags,
 * and executes basic attacks with skill target selection.
 */
public class UnitTurn implements EquipmentEvents {

    // ========== Identity & battle state ==========
    private BaseUnit unit;           // owning unit
    /**
     * Set by enterBattlefield or setBattlefield and cleared by leaveBattlefield; collectTargets
     * and performAttack dereference it, so they must run only between those calls.
     */
    private Battle battlefield;      // current battle instance (null outside battle)
    /**
     * Kept as a byte so -1 fits; setSeat treats any value above -1 as seated for a mercenary.
     */
    private byte seat = -1;               // starting seat, -1 = not seated

    // ========== Flags (state machine for turn flow) ==========
    private boolean autoFight = false;     // auto-attack enabled
    /**
     * Set in performAttack when rage reaches 100 and the unit's rules allow it, or directly by
     * requestForce; it is consumed only in rounds after the first.
     */
    private boolean forceAct = false;      // rage >= 100, ready for EX attack
    private boolean queuedForce = false;   // EX attack requested while pending, applied on the next attack
    /**
     * Set by markPending and cleared by clearPending and appendRestoreActions; while it is set,
     * requestForce queues the EX instead of arming it.
     */
    private boolean pending = false;       // action in progress
    /**
     * Read and cleared in one step through consumeActionDone; it is also reset on entering and on
     * leaving a battle.
     */
    private boolean actionDone = false;    // action just completed this cycle
    private boolean canAutoFight = true;   // whether auto-fight may be toggled
    /**
     * Changed only through setActive; leaveBattlefield resets it to false.
     */
    private boolean active = false;

    // ========== Rage ==========
    private int rage;                      // current rage value (0-100)
    /**
     * Starts at Byte.MIN_VALUE so that round minus reliveRound is large at the first check. For
     * example, round 2 gives 2 - (-128) = 130, so the first RELIVE revival passes for any interval
     * up to that.
     */
    private byte reliveRound = -128;       // round of the last RELIVE revival

    // ========== Turn order within battlefield ==========
    private byte step = 0;                 // 0 = first skill, 1 = middle skill, 2 = ultimate
    /**
     * performAttack moves this index down before each normal cast; the rotation is traced there.
     */
    private byte targetIndex;              // index of current skill being cast (skillList.size()-1 = ultimate)
    /**
     * Both lists are taken from the Battle in enterBattlefield and set to null in
     * leaveBattlefield.
     */
    private List primaryList;           // fighters on this unit's side
    /**
     * performAttack scans this list to decide whether reflected damage still applies.
     */
    private List secondaryList;         // fighters on the opposing side

    /**
     * Persistent units are cast to Player, so every persistent BaseUnit must be a Player; the
     * player loads and saves the seat and auto-fight flags through this listener.
     */
    public UnitTurn(BaseUnit unit) {
        this.unit = unit;
        if (unit.isPersistent()) {
            ((Player) unit).addListener(this);
        }
    }

    /** Collect valid targets based on skill targetType and unit formation. */
    private List collectTargets(SkillInstance sk, boolean charmedCheck) {
        // Returns the chosen units, an empty list when nothing qualifies, or null for an unknown
        // target type. Candidate slots come from a GameConstants pattern table row indexed by this
        // unit's slot. A unit qualifies when it is present, not under EXIT control, and its
        // isAlive() equals the ally flag below.
        int skillId = sk.getSkillId();
        byte type = sk.getSkill().getTarget();
        // Only target types 10 and 11 read a pick count, from value key 54 of the skill at its
        // level; the other types never consult this value.
        byte targetCount = (byte) (type == 10 || type == 11 ? sk.getSkill().lookupValue(54, sk.getLevel()) : 1);
        // A skill with no linked item selects units whose isAlive() is true; one with a linked
        // item selects units whose isAlive() is false.
        boolean ally = sk.getSkill().getLinkedItem() == null;
        // This unit's slot is the row index into every pattern table, so the unit must currently
        // hold a slot on the battlefield.
        byte myPosition = this.battlefield.slotOf(this.unit);
        List result = new ArrayList(6);

        // Charmed: one random unit from the full pattern, excluding self
        if (charmedCheck && this.unit.getTarget().hasControl(ControlType.CHARMED)) {
            // Only performAttack calls this with charmedCheck true, so a charm overrides the
            // skill's target type there. The whole PATTERN_TABLE_D row is scanned and the caster
            // itself is excluded.
            byte[] slots = GameConstants.PATTERN_TABLE_D[myPosition];
            int slotCount = slots.length;
            for (int i = 0; i < slotCount; i++) {
                byte pos = slots[i];
                BaseUnit unit1 = this.battlefield.getSlot(pos);
                if (unit1 != null && unit1 != this.unit && ally == unit1.isAlive()
                    && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                    result.add(unit1);
                }
            }
            // An empty candidate list is returned as it is rather than passed to RandomUtil.pick.
            return (result.isEmpty() ? result : Collections.singletonList(RandomUtil.pick(result)));
        }

        // Each case walks the candidate slots in table order, so "first" below means first in the
        // pattern row.
        switch (type) {
            case 1: {  // first match only
                byte[] slots = GameConstants.PATTERN_TABLE_A[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                        // Stops at the first qualifying slot, so at most one unit is returned.
                        break;
                    }
                }
            } break;
            case 2: {  // all matches
                byte[] slots = GameConstants.PATTERN_TABLE_A[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
            } break;
            case 3: {  // all matches in the first non-empty row
                byte[][] rows = GameConstants.PATTERN_TABLE_C[myPosition];
                int rowCount = rows.length;
                for (int i = 0; i < rowCount; i++) {
                    byte[] row = rows[i];
                    for (byte pos : row) {
                        BaseUnit unit1 = this.battlefield.getSlot(pos);
                        if (unit1 != null && ally == unit1.isAlive()
                            && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                            result.add(unit1);
                        }
                    }
                    // Rows are tried in order and the first row that yields anyone ends the
                    // search. For example, an empty first row followed by two qualifying units in
                    // the second row returns those two.
                    if (result.size() > 0)
                        break;
                }
            } break;
            case 4: {  // all matches in the first non-empty row
                byte[][] rows = GameConstants.PATTERN_TABLE_B[myPosition];
                int rowCount = rows.length;
                for (int i = 0; i < rowCount; i++) {
                    byte[] row = rows[i];
                    for (byte pos : row) {
                        BaseUnit unit1 = this.battlefield.getSlot(pos);
                        if (unit1 != null && ally == unit1.isAlive()
                            && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                            result.add(unit1);
                        }
                    }
                    // Same row-by-row search as type 3, but over PATTERN_TABLE_B.
                    if (result.size() > 0)
                        break;
                }
            } break;
            case 5: {  // one random match
                byte[] slots = GameConstants.PATTERN_TABLE_A[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {

                        result.add(unit1);
                    }
                }
                // With two or more candidates, these skill ids drop the first monster (type code
                // 4) whose seat equals the stage group's boss before the random pick. A single
                // candidate stays eligible even if it is that monster.
                if ((skillId == 201 || skillId == 202) && result.size() > 1) { // skills 201/202: drop the type-4 unit in the boss seat
                    MonsterGroup group = this.battlefield.getStage();
                    if (group != null) {
                        Iterator iterator = result.iterator();
                        while (iterator.hasNext()) {
                            BaseUnit unit1 = (BaseUnit) iterator.next();
                            if (unit1.getTypeCode() == 4
                                && group.getBoss() == unit1.getEffects().getSeat()) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // Both branches pick one unit at random from what remains.
                    result = (List) Collections.singletonList(RandomUtil.pick(result));
                } else {
                    result = (List) Collections.singletonList(RandomUtil.pick(result));
                }
            } break;
            case 6: {  // three random matches
                byte[] slots = GameConstants.PATTERN_TABLE_A[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
                // The pool is narrowed to three random picks by RandomUtil.pick.
                result = RandomUtil.pick(result, 3);
            } break;
            case 7: {  // self-target
                // Ignores the pattern tables and the ally flag and returns the caster alone,
                // whatever its state.
                result = (List) Collections.singletonList(this.unit);
            } break;
            case 8: {  // all matches
                byte[] slots = GameConstants.PATTERN_TABLE_D[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
            } break;
            case 9: {  // one random match
                byte[] slots = GameConstants.PATTERN_TABLE_D[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
                // Same pool as type 8, narrowed to a single random pick.
                result = RandomUtil.pick(result, 1);
            } break;
            case 10: {  // N random matches
                // Draws from PATTERN_TABLE_E, while type 11 draws the same count from
                // PATTERN_TABLE_D.
                byte[] slots = GameConstants.PATTERN_TABLE_E[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
                result = RandomUtil.pick(result, targetCount); // pick N
            } break;
            case 11: {  // N random matches
                byte[] slots = GameConstants.PATTERN_TABLE_D[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
                result = RandomUtil.pick(result, targetCount);
            } break;
            case 12: {  // one random match (prefer the second slot of each row, fall back to the first)
                // Try the second slot first
                byte[][] rows1 = GameConstants.PATTERN_TABLE_B[myPosition];
                for (byte[] row : rows1) {
                    // Reads index 1 of every PATTERN_TABLE_B row and pools the candidates from all
                    // rows before one is picked.
                    BaseUnit unit1 = this.battlefield.getSlot(row[1]);
                    if (unit1 != null && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
                if (result.size() > 0) {
                    result = RandomUtil.pick(result, 1);
                } else {
                    // Fall back to the first slot
                    for (byte[] row : rows1) {
                        // Reached only when no second-slot unit qualified, so the two slot groups
                        // are never mixed in one pool.
                        BaseUnit unit1 = this.battlefield.getSlot(row[0]);
                        if (unit1 != null && ally == unit1.isAlive()
                            && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                            result.add(unit1);
                        }
                    }
                    result = RandomUtil.pick(result, 1);
                }
            } break;
            case 13: {  // all matches except self
                byte[] slots = GameConstants.PATTERN_TABLE_D[myPosition];
                int slotCount = slots.length;
                for (int i = 0; i < slotCount; i++) {
                    byte pos = slots[i];
                    BaseUnit unit1 = this.battlefield.getSlot(pos);
                    // Same as type 8 with the caster excluded.
                    if (unit1 != null && unit1 != this.unit && ally == unit1.isAlive()
                        && !unit1.getTarget().hasControl(ControlType.EXIT)) {
                        result.add(unit1);
                    }
                }
            } break;
            default: {  // unknown type — no targets
                // Callers receive null for unknown types, not an empty list.
                result = null;
            }
        }
        return result;
    }

    public BaseUnit getUnit() {
        return this.unit;
    }

    /**
     * Stores the round of the last RELIVE revival; performAttack writes the same field directly on
     * revived targets.
     */
    public void setReliveRound(byte b) {
        this.reliveRound = b;
    }

    /** Called when entering a battle. Sets up friend/foe lists and starting rage. */
    public void enterBattlefield(byte position, Battle bf) {
        // Per-battle flags are cleared first, so an EX or a completed action left over from
        // another battle does not carry over.
        this.battlefield = bf;
        this.actionDone = false;
        this.forceAct = false;
        // Slots 0 to 5 form the left side and 6 and above the right; the unit's own side becomes
        // primaryList.
        if (position < 6) {
            this.primaryList = bf.getLeftFighters();
            this.secondaryList = bf.getRightFighters();
        } else {
            this.primaryList = bf.getRightFighters();
            this.secondaryList = bf.getLeftFighters();
        }
        // The rotation starts at the ultimate index. performAttack decrements before the first
        // cast, so the first normal attack uses the skill just below the ultimate.
        this.targetIndex = (byte) (this.unit.getExtra().getSortedSkills().size() - 1);
        // Attribute overrides are cleared and HP is set to 100 percent before rage is decided.
        this.unit.getAttributes().clearOverride(bf);
        this.unit.getAttributes().setHpPercent(100);
        // Only PvP starts at full rage; other battles draw on the INIT_RAGE attribute.
        if (bf.isPvp()) {
            this.setRage(100); // full rage start
        } else {
            boolean dungeon = bf.getType() == BattleType.DUNGEON;
            byte kind = this.unit.getTypeCode();
            if (kind == 5) { // mercenary
                Player player = ((Mercenary) this.unit).getTeam();
                // Outside dungeons, or in a dungeon when the team's player is into the tower, a
                // mercenary's starting rage is its own INIT_RAGE plus its player's. For example,
                // 20 and 30 give 50. Otherwise the rage already held is kept.
                if (!dungeon || (dungeon && player.isIntoTower())) {
                    int selfInit = this.unit.getAttributes().getAttribute(AttributeType.INIT_RAGE);
                    int playerInit = player.getAttributes().getAttribute(AttributeType.INIT_RAGE);
                    this.rage = selfInit + playerInit;
                }
            } else if (kind == 1) { // hero
                Player player = (Player) this.unit;
                // Same dungeon rule for a hero (type code 1, cast to Player), using only its own
                // INIT_RAGE.
                if (!dungeon || (dungeon && player.isIntoTower())) {
                    this.rage = this.unit.getAttributes().getAttribute(AttributeType.INIT_RAGE);
                }
            } else { // other units
                // Every other unit kind takes INIT_RAGE with no dungeon exception.
                this.rage = this.unit.getAttributes().getAttribute(AttributeType.INIT_RAGE);
            }
        }
    }

    /**
     * Interface hook left empty; no event changes turn state.
     */
    @Override
    public void handleEvent(byte type, Object[] params) {
    }

    /**
     * Adds the delta and clamps the result to 0 to 100, so the large negative deltas such as -1000
     * or -100000 used in performAttack simply empty the rage bar. For example, rage 90 plus 25
     * gives 100.
     */
    public void addRage(int delta) {
        this.rage += delta;
        if (this.rage < 0) {
            this.rage = 0;
        } else if (this.rage > 100) {
            this.rage = 100;
        }
    }

    /**
     * Empty tick hook; turn flow advances only through performAttack and the flag methods.
     */
    @Override
    public void onTick(long now) {
    }

    @Override
    public void loadData(DataMap dm) {
        // Persistent units load seat, both auto-fight flags and rage. Mercenaries (type code 5)
        // load only seat and rage, and other units load nothing.
        if (this.unit.isPersistent()) {
            this.seat = dm.getByte("init_seat");
            this.autoFight = dm.getBoolean("auto_fight");
            this.canAutoFight = dm.getBoolean("can_auto_fight");
            this.rage = dm.getByte("rage");
        } else if (this.unit.getTypeCode() == 5) {
            this.seat = dm.getByte("init_seat");
            this.rage = dm.getByte("rage");
        }
    }

    /**
     * Replaces only the battle reference and leaves the side lists, rotation and rage alone,
     * unlike enterBattlefield.
     */
    public void setBattlefield(Battle bf) {
        this.battlefield = bf;
    }

    public void setUnit(BaseUnit u) {
        this.unit = u;
    }

    /** Appends pending buff results and the RESTORE heal to the given list. */
    public void appendRestoreActions(List dm) {
        // Ends the pending action, so a later requestForce arms EX directly instead of queuing it.
        this.pending = false;
        // The exit-buff result goes in first, if there is one, then the buff state when it has
        // changes, so the output list keeps that order.
        BattleResult buffResult = this.unit.getTarget().popExitBuff();
        if (buffResult != null) {
            dm.add(buffResult);
        }
        BuffState itemB = this.unit.getTarget().getBuffState();
        if (itemB.isDirty()) {
            dm.add(BattleResult.fromSourceWithList(this.unit, itemB.getEntries()));
        }
        // The RESTORE heal runs only for a living unit that has not exited.
        if (this.unit.isAlive() && !this.unit.getTarget().hasControl(ControlType.EXIT)) {
            Buff xb = this.unit.getTarget().getOwnBuff("RESTORE");
            if (xb != null) {
                // The heal is a percentage, taken from value key 60 of the effect, of the MAXHP of
                // the unit returned by the buff's getTarget(). A value of 10 with MAXHP 2000 gives
                // 10 * 2000 / 100 = 200. Multiplying before dividing keeps integer precision.
                int effectVal = xb.getEffect().lookupValue(60, xb.getSkillLevel());
                BaseUnit caster = xb.getTarget();
                int heal = effectVal * caster.getAttributes().getAttribute(AttributeType.MAXHP) / 100;
                caster.getAttributes().changeHp(heal);
                BuffState resultB = new BuffState(this.unit);
                // The heal amount is carried in the state's duration field.
                resultB.setDuration(heal);
                dm.add(BattleResult.fromTargets(Collections.singletonList(resultB)));
            }
        }
    }

    public void setCanAutoFight(boolean can) {
        this.canAutoFight = can;
    }

    public void setAutoFight(boolean autoFight, boolean b) {
        this.autoFight = autoFight;
    }

    public Battle getBattlefield() {
        return this.battlefield;
    }

    /** Execute basic attack — cycles through skill list. Returns null on success, FAIL on skip. */
    public AttackResult performAttack(List results) {
        // The order of checks matters. Death and EXIT fail without touching any buff, while
        // POLYMORPH, and STUN further down, each spend one charge on the skipped turn.
        if (!this.unit.isAlive()) {
            return AttackResult.ATK_FAIL;
        }
        if (this.unit.getTarget().hasControl(ControlType.EXIT)) {
            return AttackResult.ATK_FAIL;
        }
        // POLYMORPH is checked before STUN, so a unit carrying both spends only the polymorph
        // charge that turn.
        Buff polyB = this.unit.getTarget().getSharedBuff("POLYMORPH");
        if (polyB != null) {
            polyB.consumeCharge();
            return AttackResult.ATK_FAIL;
        }
        Buff stunB = this.unit.getTarget().getSharedBuff("STUN");
        if (stunB == null) {
            // SEAL spends a charge but does not stop the attack.
            Buff sealB = this.unit.getTarget().getSharedBuff("SEAL");
            if (sealB != null) {
                sealB.consumeCharge();
            }
            List skillList = this.unit.getExtra().getSortedSkills();
            byte ultimateIndex = (byte) (skillList.size() - 1);
            // At full rage the unit's kind decides whether EX is armed. Players and mercenaries
            // arm it only with auto-fight on and isFabaoOn() false; a mercenary checks its team's
            // player. Monsters below slot 6 in a ready battle arm it unless named scriptsx. Any
            // other unit arms it unconditionally.
            if (this.getRage() >= 100) {
                if (this.unit.isPersistent()) {
                    Player player = (Player) this.unit;
                    if (!player.isFabaoOn() && this.autoFight) {
                        this.forceAct = true;
                    }
                } else if (this.unit.getTypeCode() == 5) {
                    Player player = ((Mercenary) this.unit).getTeam();
                    if (!player.isFabaoOn() && this.autoFight) {
                        this.forceAct = true;
                    }
                } else if (this.battlefield.isReady() && this.getPosition() < 6
                           && this.unit.getTypeCode() == 4) {
                    String scriptSx = ((Monster) this.unit).getEnName();
                    if (scriptSx.equals("scriptsx")) {
                        // A "scriptsx" monster below position 6 of a ready battle does not trigger EX
                    } else {
                        this.forceAct = true;
                    }
                } else {
                    this.forceAct = true;
                }
            }
            // Clears an EX armed by requestForce or by an earlier call when rage has since dropped
            // below 100.
            if (this.forceAct && this.getRage() < 100) {
                this.forceAct = false;
            }
            // With four skills (ultimate index 3), successive calls cast index 2, 1 and 0, then
            // wrap to 3 and decrement to 2 again, so the ultimate index is reached only through
            // EX. With a single skill the index stays at 0.
            if (this.targetIndex <= 0) {
                this.targetIndex = ultimateIndex;
            }
            if (ultimateIndex > 0) {
                this.targetIndex--;
            }

            // CHARMED: no EX attack, and the first skill is used below
            boolean charmed = this.unit.getTarget().hasControl(ControlType.CHARMED);
            // A charm also cancels any armed EX for this call and spends one CHARMED charge.
            if (charmed) {
                this.forceAct = false;
                Buff charmB = this.unit.getTarget().getSharedBuff("CHARMED");
                if (charmB != null) {
                    charmB.consumeCharge();
                }
            }

            // Round > 1: consume EX, or use targetIndex normally
            boolean isExAttack = false;
            SkillInstance currentSkill;
            // EX is consumed only after round 1; in round 1 an armed forceAct stays set and the
            // rotated skill is cast instead.
            if (this.battlefield.getRound() > 1) {
                if (this.forceAct) {
                    // Rage is clamped to 0, so the rage held after an EX attack is only what it
                    // earns during the attack. That is kill rage alone, since damage rage is
                    // skipped for EX.
                    this.addRage(-1000);
                    this.step = 2;
                    currentSkill = (SkillInstance) skillList.get(ultimateIndex);
                    isExAttack = true;
                    this.forceAct = false;
                } else {
                    currentSkill = (SkillInstance) skillList.get(this.targetIndex);
                }
            } else {
                currentSkill = (SkillInstance) skillList.get(this.targetIndex);
            }

            // CHARMED overrides skill: use first normal skill regardless of round/EX
            if (charmed) {
                currentSkill = (SkillInstance) skillList.get(0);
            }

            // Apply an EX attack requested while pending
            if (this.queuedForce) {
                // Applied after the skill has been chosen, so an EX queued while pending can take
                // effect from the next call, not this one.
                this.forceAct = true;
                this.queuedForce = false;
            }

            // Update step from the skill index
            if (!isExAttack) {
                // EX has already set step 2. Otherwise index 0 means step 0, and any index below
                // the ultimate means step 1.
                if (this.targetIndex == 0) {
                    this.step = 0;
                } else if (this.targetIndex < skillList.size() - 1) {
                    this.step = 1;
                }
            }

            // Passing true lets a charm override the skill's target type.
            List targetList = this.collectTargets(currentSkill, true);

            // Build buff state list for this result
            List allBuffs = new ArrayList(12);
            // Skill value 15 gives the hit count, raised to at least 1 so that each target is hit
            // at least once.
            int hitCount = currentSkill.getSkillValue((byte) 15);
            if (hitCount < 1) {
                hitCount = 1;
            }
            boolean didCritical = false;
            int targetCount = targetList.size();
            // The per-target arrays are indexed like targetList, so totals from all hits can be
            // combined after the loop.
            boolean[] dodgedFlags = new boolean[targetCount];
            int stolenHp = 0;
            // HP before any hit is compared with HP afterwards to get the share of MAXHP lost,
            // which drives rage.
            int[] preHitHp = new int[targetCount];
            for (int l = 0; l < targetCount; l++) {
                preHitHp[l] = ((BaseUnit) targetList.get(l)).getAttributes().getHitPoints();
            }
            HashSet criticalTargets = new HashSet();
            boolean[] wasFullHp = new boolean[targetCount];
            int[] reflectDamage = new int[targetCount];

            // Apply each hit to each target
            for (int j = 0; j < hitCount; j++) {
                for (int k = 0; k < targetCount; k++) {
                    BaseUnit target = (BaseUnit) targetList.get(k);
                    // Records whether a target was at full HP at the start of any hit; this is
                    // combined below with a kill on the final hit.
                    if (target.getAttributes().getHpPercent() == 100 && !wasFullHp[k]) {
                        wasFullHp[k] = true;
                    }
                    // A fresh Buff for each hit and target carries the skill's effect. apply()
                    // resolves it, and its owner and caster modifier states become entries of the
                    // result.
                    Buff hitBuff = new Buff(this.unit, target, currentSkill.getSkill(),
                        currentSkill.getLevel());
                    hitBuff.setTargetCount(targetCount);
                    hitBuff.setTiming(j + 1, hitCount);
                    hitBuff.apply();
                    // Stamps the target's HP after this hit into its state.
                    hitBuff.getOwnerModifiers().setTypeId(target.getAttributes().getHitPoints());
                    // isSilent() marks the hit as critical here. It feeds criticalTargets and
                    // didCritical, which later drive the CRIT_HIT trigger and the CRITED_HP_ADD
                    // heal.
                    if (hitBuff.isSilent()) {
                        criticalTargets.add(target);
                    }
                    // Once true, didCritical stays true for the rest of the attack.
                    didCritical = !didCritical ? hitBuff.isSilent() : didCritical;
                    // isPassive() is treated as a dodge; one dodged hit is enough to flag the
                    // target for the DODGED trigger.
                    if (!dodgedFlags[k]) {
                        dodgedFlags[k] = hitBuff.isPassive();
                    }
                    // Target states are numbered by hit, starting at 1, while caster states use
                    // slot 0.
                    hitBuff.getOwnerModifiers().setSlot(j + 1);
                    hitBuff.getCasterModifiers().setSlot(0);
                    hitBuff.getCasterModifiers().setTypeId(this.unit.getAttributes().getHitPoints());
                    // The copy is the object placed into allBuffs, so setting grade 6 on it after
                    // the final hit updates that same entry.
                    BuffState targetState = hitBuff.getOwnerModifiers().copy();
                    if (hitBuff.getOwnerModifiers().isDirty()) {
                        allBuffs.add(targetState);
                    }
                    if (hitBuff.getCasterModifiers().isDirty()) {
                        hitBuff.getCasterModifiers().setGrade((byte) 7);
                        allBuffs.add(hitBuff.getCasterModifiers().copy());
                    }
                    // Reflect is summed per target across hits and capped after the loop, while
                    // stolen HP is summed across all targets.
                    reflectDamage[k] += hitBuff.getReflectDamage();
                    stolenHp = stolenHp + hitBuff.getStealHp();
                    // On the last hit, a target killed after having been at full HP gets grade 6
                    // on its state.
                    if (hitCount == j + 1 && !hitBuff.getTarget().isAlive()
                        && wasFullHp[k]) {
                        targetState.setGrade((byte) 6);
                    }
                }
            }
            int totalReflect = 0;
            float maxDamagePercent = 0.0f;
            for (int l = 0; l < targetCount; l++) {
                BaseUnit target = (BaseUnit) targetList.get(l);
                // Each target's reflect is capped at twice its DAMAGE attribute; for example,
                // DAMAGE 150 caps it at 300.
                int maxDmg = target.getAttributes().getAttribute(AttributeType.DAMAGE) * 2;
                reflectDamage[l] = Math.min(reflectDamage[l], maxDmg);
                totalReflect = reflectDamage[l] + totalReflect;
                int hpLost = preHitHp[l] - target.getAttributes().getHitPoints();
                if (hpLost > 0) {
                    float dmgPercent = hpLost * 100.0F / target.getAttributes().getAttribute(AttributeType.MAXHP);
                    maxDamagePercent = dmgPercent > maxDamagePercent ? dmgPercent : maxDamagePercent;
                    // A target that lost HP gains rage by the share of MAXHP lost: under 21
                    // percent gives 5, under 41 gives 10, and otherwise 15. Monsters triple it and
                    // talent-5 mercenaries get 1.5 times, truncated. For example, 300 of 1000 HP
                    // is 30 percent, which gives 10, or 30 for a monster.
                    int rageGain = 15;
                    if (dmgPercent < 21.0F) {
                        rageGain = 5;
                    } else if (dmgPercent < 41.0F) {
                        rageGain = 10;
                    }
                    if (target.getTypeCode() == 4) { // monster
                        rageGain = (int) (rageGain * 3.0);
                    } else if (target.getTypeCode() == 5
                               && ((Mercenary) target).getTemplate().getTalent() == 5) {
                        rageGain = (int) (rageGain * 1.5);
                    }
                    target.getEffects().addRage(rageGain);
                    // This target's states are restamped with its new rage, so the result shows
                    // the value after the gain.
                    Iterator buffIter = allBuffs.iterator();
                    while (buffIter.hasNext()) {
                        BuffState bs = (BuffState) buffIter.next();
                        if (bs.getOwner() == target) {
                            bs.setLevel((int) target.getEffects().getRage());
                        }
                    }
                }
            }
            // On non-EX attacks only, the attacker gains rage from the largest single-target
            // share: 10, 15 or 20 by the same thresholds, plus 5 per extra target, then the same
            // multipliers. For example, a 30 percent hit on three targets gives 15 + 10 = 25, or
            // 75 for a monster.
            if (!isExAttack && maxDamagePercent > 0.0F) {
                int rageFromDmg = 20;
                if (maxDamagePercent < 21.0F) {
                    rageFromDmg = 10;
                } else if (maxDamagePercent < 41.0F) {
                    rageFromDmg = 15;
                }
                rageFromDmg = (targetCount - 1) * 5 + rageFromDmg; // extra rage for multi-target
                if (this.unit.getTypeCode() == 4) { // monster
                    rageFromDmg = (int) (rageFromDmg * 3.0);
                } else if (this.unit.getTypeCode() == 5
                           && ((Mercenary) this.unit).getTemplate().getTalent() == 5) {
                    rageFromDmg = (int) (rageFromDmg * 1.5);
                }
                this.addRage(rageFromDmg);
                Iterator rageIter = allBuffs.iterator();
                while (rageIter.hasNext()) {
                    BuffState bs = (BuffState) rageIter.next();
                    if (bs.getOwner() == this.unit) {
                        bs.setLevel((int) this.getRage());
                    }
                }
            }

            // Critical hit buffs
            if (didCritical) {
                // CRIT_HIT effects from the attacker's buffs are added as one state whenever the
                // lookup returns a non-null list.
                List critBuffs = this.unit.getTarget().collectBuffEffects(TriggerType.CRIT_HIT,
                    (Object) null);
                if (critBuffs != null) {
                    BuffState critState = new BuffState(this.unit);
                    critState.setSlot(0);
                    critState.setGrade((byte) 7);
                    critState.setDuration(0);
                    critState.setTypeId(this.unit.getAttributes().getHitPoints());
                    critState.getEntries().addAll(critBuffs);
                    allBuffs.add(critState);
                }
            }

            // Heal on normal (first-skill) attack
            if (this.unit.isAlive() && skillList.indexOf(currentSkill) == 0) {
                // The flat NORMAL_ATK_ADD_HP heal applies only when the cast skill is first in the
                // list, which includes charmed casts, and only while the unit is below full HP.
                int atkHeal = this.unit.getAttributes().getAttribute(AttributeType.NORMAL_ATK_ADD_HP);
                if (atkHeal > 0 && this.unit.getAttributes().getHpPercent() < 100) {
                    this.unit.getAttributes().changeHp(atkHeal);
                    BuffState healB = new BuffState(this.unit);
                    healB.setSlot(0);
                    healB.setGrade((byte) 7);
                    healB.setDuration(atkHeal);
                    healB.setTypeId(this.unit.getAttributes().getHitPoints());
                    allBuffs.add(healB);
                }
            }

            // Heal for critically hit targets
            Iterator critIter = criticalTargets.iterator();
            // Each critically hit target that survived heals by its CRITED_HP_ADD attribute if
            // below full HP. The set makes each target count once even when several of its hits
            // were critical.
            while (critIter.hasNext()) {
                BaseUnit critTarget = (BaseUnit) critIter.next();
                if (critTarget.isAlive()) {
                    int critHeal = critTarget.getAttributes().getAttribute(AttributeType.CRITED_HP_ADD);
                    if (critHeal > 0 && critTarget.getAttributes().getHpPercent() < 100) {
                        critTarget.getAttributes().changeHp(critHeal);
                        BuffState critHealB = new BuffState(critTarget);
                        critHealB.setSlot(0);
                        critHealB.setGrade((byte) 7);
                        critHealB.setDuration(critHeal);
                        critHealB.setTypeId(critTarget.getAttributes().getHitPoints());
                        allBuffs.add(critHealB);
                    }
                }
            }

            // Count killed targets and apply dodge-triggered buffs
            int killCount = 0;
            // Kills are counted after all hits. DODGED effects are added only when the lookup
            // returns a non-empty list.
            for (int l = 0; l < targetCount; l++) {
                BaseUnit target = (BaseUnit) targetList.get(l);
                if (!target.isAlive()) {
                    killCount++;
                }
                if (dodgedFlags[l]) {
                    List dodgeBuffs = target.getTarget().collectBuffEffects(TriggerType.DODGED,
                        (Object) null);
                    if (dodgeBuffs != null && dodgeBuffs.size() > 0) {
                        BuffState dodgeState = new BuffState(target);
                        dodgeState.setSlot(0);
                        dodgeState.setGrade((byte) 7);
                        dodgeState.setDuration(0);
                        dodgeState.setTypeId(target.getAttributes().getHitPoints());
                        dodgeState.getEntries().addAll(dodgeBuffs);
                        allBuffs.add(dodgeState);
                    }
                }
            }
            // Each kill gives 20 rage before the monster and mercenary multipliers, and it is
            // added on EX attacks too. For example, two kills give 40, or 120 for a monster before
            // clamping to 100.
            if (killCount > 0) {
                int rageFromKills = killCount * 20;
                if (this.unit.getTypeCode() == 4) { // monster
                    rageFromKills = (int) (rageFromKills * 3.0);
                } else if (this.unit.getTypeCode() == 5
                           && ((Mercenary) this.unit).getTemplate().getTalent() == 5) {
                    rageFromKills = (int) (rageFromKills * 1.5);
                }
                this.addRage(rageFromKills);
                Iterator killIter = allBuffs.iterator();
                while (killIter.hasNext()) {
                    BuffState bs = (BuffState) killIter.next();
                    if (bs.getOwner() == this.unit) {
                        bs.setLevel((int) this.getRage());
                    }
                }
            }
            // Reflected damage hits the attacker while any enemy is still alive
            if (totalReflect > 0) {
                // Reflect is skipped when every unit in the opposing list is dead, for example
                // when this attack killed the last enemy.
                Iterator enemyIter = this.getSecondaryList().iterator();
                boolean allDead = true;
                while (enemyIter.hasNext()) {
                    BaseUnit enemy = (BaseUnit) enemyIter.next();
                    if (enemy.isAlive()) {
                        allDead = false;
                        break;
                    }
                }
                if (!allDead) {
                    BuffState damageB = new BuffState(this.unit);
                    damageB.setSlot(0);
                    damageB.setGrade((byte) 4);
                    allBuffs.add(damageB);
                    // changeHp reports death. A unit killed by reflect loses all its rage and its
                    // death is recorded with no killer.
                    boolean isDead = this.unit.getAttributes().changeHp(-totalReflect);
                    damageB.setDuration(-totalReflect);
                    damageB.setTypeId(this.unit.getAttributes().getHitPoints());
                    // The reflected damage is credited in the battle score with a null source.
                    this.battlefield.addScore(null, this.unit, totalReflect);
                    if (isDead) {
                        this.addRage(-100000);
                        this.unit.getEffects().getBattlefield().recordDeath(null, this.unit);
                    }
                }
            }
            // Life steal, capped at 30% of max HP
            if (stolenHp > 0 && this.unit.isAlive()) {
                // Checked after reflect, so a unit killed by reflect steals nothing. The heal is
                // capped at 30 percent of MAXHP: with MAXHP 5000 the cap is 1500, so 2000 stolen
                // heals 1500.
                BuffState stealB = new BuffState(this.unit);
                stealB.setSlot(0);
                int maxHpThreshold = this.unit.getAttributes().getAttribute(AttributeType.MAXHP) * 3 / 10;
                int healAmount = Math.min(stolenHp, maxHpThreshold);
                stealB.setDuration(healAmount);
                stealB.setGrade((byte) 5);
                allBuffs.add(stealB);
                this.unit.getAttributes().changeHp(healAmount);
                stealB.setTypeId(this.unit.getAttributes().getHitPoints());
            }
            // A final restamp gives every attacker state the rage left after all gains and losses.
            Iterator rageIter2 = allBuffs.iterator();
            while (rageIter2.hasNext()) {
                BuffState bs = (BuffState) rageIter2.next();
                if (bs.getOwner() == this.unit) {
                    bs.setLevel((int) this.getRage());
                }
            }
            // For an EX attack the result is built with rage at 0, and a leading state holds the
            // rage the unit has at that point. Rage is restored right after the result is added.
            int currentRage = this.rage;
            if (isExAttack) {
                this.rage = 0;
                BuffState rageB = new BuffState(this.unit);
                rageB.setDuration(0);
                rageB.setTypeId(this.unit.getAttributes().getHitPoints());
                rageB.setLevel(currentRage);
                rageB.setSlot(0);
                rageB.setGrade((byte) 7);
                allBuffs.add(0, rageB);
            }

            BattleResult battleResult = new BattleResult(this.unit, allBuffs, currentSkill);
            // The result's dead flag carries whether this was an EX attack.
            battleResult.setDead(isExAttack);

            // CHARMED: mark the action kind
            if (charmed) {
                // Kind 8 marks a charmed action in the result.
                battleResult.setKind((byte) 8);
            }

            results.add(battleResult);
            if (isExAttack) {
                this.rage = currentRage;
            }

            // Revive dead targets that carry RELIVE
            List relivBuffs = new ArrayList(targetCount);
            // Only targets of this attack are checked for RELIVE. This runs after the main result
            // is added, so revivals follow it in results.
            Iterator reviveIter = targetList.iterator();
            while (reviveIter.hasNext()) {
                BaseUnit dead = (BaseUnit) reviveIter.next();
                if (!dead.isAlive()) {
                    Buff reliveB = dead.getTarget().getOwnBuff("RELIVE");
                    if (reliveB != null) {
                        int interval = reliveB.getEffect().lookupValue(59, reliveB.getSkillLevel());
                        // A dead target revives once the interval (value key 59 of the effect) has
                        // passed since its last revival; interval 3 with a revival in round 2
                        // allows another from round 5. Its HP is then set to value key 58 of the
                        // effect.
                        if (this.battlefield.getRound() - dead.getEffects().reliveRound >= interval) {
                            dead.getEffects().reliveRound = (byte) this.battlefield.getRound();
                            int reviveHp = reliveB.getEffect().lookupValue(58, reliveB.getSkillLevel());
                            dead.getAttributes().setHitPoints(reviveHp);
                            relivBuffs.add(new BuffState(dead));
                        }
                    }
                }
            }
            if (relivBuffs.size() > 0) {
                results.add(BattleResult.fromBuffTargets(relivBuffs));
            }
            // Null signals that the action ran; the caller receives its output through results.
            return null;
        } else {
            // A stun skips the turn and spends one charge.
            stunB.consumeCharge();
            return AttackResult.ATK_FAIL;
        }
    }

    /**
     * For a mercenary, a seat of 0 or more marks it fighting and resets rage to its INIT_RAGE plus
     * its team player's, clamped by setRage. A seat of -1 or below marks it not fighting and
     * leaves rage unchanged. Other units only store the seat.
     */
    public void setSeat(byte n) {
        this.seat = n;
        if (this.unit.getTypeCode() == 5) {
            if (n > -1) {
                Mercenary mercenary = (Mercenary) this.unit;
                mercenary.setFighting(true);
                Player player = mercenary.getTeam();
                if (player != null) {
                    this.setRage(mercenary.getAttributes().getAttribute(AttributeType.INIT_RAGE)
                                 + player.getAttributes().getAttribute(AttributeType.INIT_RAGE));
                }
            } else {
                ((Mercenary) this.unit).setFighting(false);
            }
        }
    }

    /**
     * Clamps to 0 to 100; for example, 130 becomes 100 and -5 becomes 0.
     */
    public void setRage(int newRage) {
        this.rage = newRage;
        if (this.rage < 0) {
            this.rage = 0;
        } else if (this.rage > 100) {
            this.rage = 100;
        }
    }

    @Override
    public void saveData(DataMap dt) {
        // Persistent units write seat and both auto-fight flags; mercenaries write only the seat.
        if (this.unit.isPersistent()) {
            dt.put("init_seat", Byte.valueOf(this.seat));
            dt.putBoolean("auto_fight", this.autoFight);
            dt.putBoolean("can_auto_fight", this.canAutoFight);
        } else if (this.unit.getTypeCode() == 5) {
            dt.put("init_seat", Byte.valueOf(this.seat));
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Drops all battle references and flags, resets attributes and clears every buff. reliveRound
     * returns to the field's starting value, so the next battle's first revival check behaves the
     * same way.
     */
    public void leaveBattlefield() {
        this.battlefield = null;
        this.secondaryList = null;
        this.primaryList = null;
        this.actionDone = false;
        this.forceAct = false;
        this.queuedForce = false;
        this.active = false;
        this.unit.getAttributes().reset();
        this.unit.getTarget().clearAllBuffs();
        this.reliveRound = Byte.MIN_VALUE;
    }

    public void setStep(byte s) {
        this.step = s;
    }

    @Override
    public void reset() {
    }

    public byte getReliveRound() {
        return this.reliveRound;
    }

    public List getSecondaryList() {
        return this.secondaryList;
    }

    public List getPrimaryList() {
        return this.primaryList;
    }

    /**
     * Returns -1 outside battle, otherwise the slot the Battle reports for this unit.
     */
    public byte getPosition() {
        return this.battlefield == null ? (byte) -1 : this.battlefield.slotOf(this.unit);
    }

    public void onTick() {
    }

    /**
     * The byte cast keeps any value up to 127, which covers the 0 to 100 range the setters keep.
     */
    public byte getRage() {
        return (byte) this.rage;
    }

    public void markPending() {
        this.pending = true;
    }

    public boolean isPending() {
        return this.pending;
    }

    /**
     * While an action is pending, the request is queued and later applied by performAttack;
     * otherwise EX is armed at once. Either way performAttack drops it on a later call if rage is
     * below 100.
     */
    public void requestForce() {
        if (this.pending) {
            this.queuedForce = true;
        } else {
            this.forceAct = true;
            this.queuedForce = false;
        }
    }

    public byte getSeat() {
        return this.seat;
    }

    public void clearPending() {
        this.pending = false;
    }

    public void markActionDone() {
        this.actionDone = true;
    }

    /**
     * Returns the flag and clears it, so each completed action is reported once.
     */
    public boolean consumeActionDone() {
        boolean done = this.actionDone;
        this.actionDone = false;
        return done;
    }

    public boolean isAutoFight() {
        return this.autoFight;
    }

    public boolean canAutoFight() {
        return this.canAutoFight;
    }

    public boolean isForceAct() {
        return this.forceAct;
    }

    /**
     * Cancels both an armed and a queued EX.
     */
    public void clearForce() {
        this.forceAct = false;
        this.queuedForce = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public byte getStep() {
        return this.step;
    }
}
