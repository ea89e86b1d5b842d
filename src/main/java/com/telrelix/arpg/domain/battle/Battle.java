/*
 * Simulates one turn-based fight between the owner's team in slots 0-5 and an opposing team in
 * slots 6-11. The opponent is either another player with active mercenaries or units built from a
 * monster group. Construction places every unit, writes a team-power log record and fills per-slot
 * synergy bonuses that later stat reads use. Each later update call does nothing, plays a round,
 * or, past round 20, ends the fight on remaining HP; it advances when the not-ready deadline
 * passes or every player side allows it. A round snapshots HP and rage, lets units act in
 * randomized speed order until one side has no standing unit, and sends each persistent side its
 * own packet; once decided, the outcome is logged and handed to the battle type's notifier.
 */
package com.telrelix.arpg.domain.battle;

import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.effect.ControlType;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.runtime.GameConfig;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.actor.ActorBase;
import com.telrelix.arpg.domain.actor.Monster;
import com.telrelix.arpg.domain.actor.MonsterGroup;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.mercenary.MercenaryPrototype;
import com.telrelix.arpg.domain.mercenary.Synergy;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.log.LogBuilder;
import com.telrelix.arpg.log.LogEvent;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.c.b.message.BattleEndMessage;
import com.telrelix.arpg.c.b.message.BattleResult;
import com.telrelix.arpg.c.b.message.PongMessage;
import com.telrelix.arpg.net.message.buff.BuffState;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class Battle {
    /**
     * Slots 0-5 form the owner's side and 6-11 the opponent's; code elsewhere finds the side of a
     * position by dividing it by HALF_SLOT_COUNT, so 7 / 6 = 1 means the opponent's side.
     */
    public static final byte SLOT_COUNT = 12;
    public static final byte HALF_SLOT_COUNT = 6;
    // Right-side slot for each formation position: non-monster units, then monsters
    private static final byte[] SLOT_MAP_A = {9, 10, 11, 6, 7, 8};
    /**
     * Seats index these arrays directly, so they must be 0-5: a monster on seat 0 goes to slot 6,
     * any other unit on seat 0 to slot 9.
     */
    private static final byte[] SLOT_MAP_B = {6, 7, 8, 9, 10, 11};
    /**
     * Shared by all battles; init takes the current value and then increments it, so the first id
     * is 1, and BattleManager uses the id as its map key.
     */
    private static int nextBattleId = 1;
    private Packet currentMessage;
    /**
     * Keeps the last non-null packet passed to setMessage, while currentMessage may be set back to
     * null.
     */
    private Packet lastMessage;
    /**
     * Set by finish; update then ends the battle on its next call, and endBattle broadcasts a
     * PongMessage instead of a round result.
     */
    private boolean ended;
    private byte resultSide;
    /**
     * Set from checkReady at the end of init; while false, update also advances once the deadline
     * has passed.
     */
    private boolean ready;
    private HashSet allowedViewers;
    private BaseUnit loser;
    private BaseUnit winner;
    private int leftScore;
    /**
     * Tallies from addScore, credited to the side opposite the target; they are separate from
     * leftTotal and rightTotal, which getScore returns.
     */
    private int rightScore;
    private java.util.List queueOrder;
    private java.util.List queue;
    private BaseUnit owner = null;
    private Player player = null;
    private BaseUnit opponent = null;
    /**
     * Set only by the monster-group constructor and returned by getStats.
     */
    private ActorBase actorBase = null;
    /**
     * Independent of ready: isReady returns this flag, which changes only through setReadyFlag,
     * whereas isReadyToAdvance returns ready.
     */
    private boolean readyFlag = false;
    /**
     * Indexed by battle slot, with null meaning empty; removeAt clears a slot but leaves the unit
     * in leftFighters or rightFighters.
     */
    private BaseUnit[] slots;
    /**
     * Absolute time in milliseconds, checked by update while the battle is not ready.
     */
    private long deadline;
    private Integer battleId;
    private boolean resolved;
    private java.util.List leftFighters;
    private java.util.List rightFighters;
    /**
     * Starts at 1 and grows only while the battle is unresolved, so the deciding round's number is
     * the one logged and sent.
     */
    private short round;
    private int[] counters;
    private int leftTotal;
    private int rightTotal;
    private java.util.List events;
    /**
     * Per slot, one bonus per AttributeType ordinal in eight columns; any ordinal from 8 up would
     * be out of range for getStat.
     */
    private int[][] fighterStats;
    /**
     * Synergy id per slot, -1 when the slot has none; when several synergies match, the last one
     * written stays.
     */
    private byte[] groupIds;
    private int[][] history;
    private BattleType type;
    private MonsterGroup monsterGroup;

    /**
     * Used when the opponent is any unit and no monster group exists; the owner is always the
     * given player, and both leading units have their effects reset before init places anyone.
     */
    public Battle(Player player, BaseUnit opponent, BattleType type) {
        this.slots = new BaseUnit[SLOT_COUNT];
        // The first not-ready deadline is 20 seconds after construction; update replaces it after
        // every advance with now plus getTickInterval.
        this.deadline = System.currentTimeMillis() + 20000L;
        this.battleId = null;
        this.resolved = false;
        this.leftFighters = new ArrayList(HALF_SLOT_COUNT);
        this.rightFighters = new ArrayList(HALF_SLOT_COUNT);
        this.round = 1;
        this.counters = new int[8];
        this.leftTotal = 0;
        this.rightTotal = 0;
        this.events = new LinkedList();
        this.fighterStats = new int[SLOT_COUNT][8];
        this.groupIds = new byte[SLOT_COUNT];
        // Per slot: [0] previous HP, [1] previous rage, [2] current HP, [3] current rage,
        // shifted at the start of each round.
        this.history = new int[SLOT_COUNT][4];
        this.player = player;
        this.owner = player;
        this.opponent = opponent;
        this.owner.getEffects().reset();
        this.opponent.getEffects().reset();
        this.type = type;
        this.init();
    }

    /**
     * Also keeps the actor as actorBase and the group for getStage; for a special monster, the
     * boss unit's hit points are tied to the monster after init has placed the right side.
     */
    public Battle(Player player, ActorBase actor, MonsterGroup monsterGroup, BattleType type) {
        this.slots = new BaseUnit[SLOT_COUNT];
        this.deadline = System.currentTimeMillis() + 20000L;
        this.battleId = null;
        this.resolved = false;
        this.leftFighters = new ArrayList(HALF_SLOT_COUNT);
        this.rightFighters = new ArrayList(HALF_SLOT_COUNT);
        this.round = 1;
        this.counters = new int[8];
        this.leftTotal = 0;
        this.rightTotal = 0;
        this.events = new LinkedList();
        this.fighterStats = new int[SLOT_COUNT][8];
        this.groupIds = new byte[SLOT_COUNT];
        this.history = new int[SLOT_COUNT][4];
        this.player = player;
        this.owner = player;
        this.owner.getEffects().reset();
        this.opponent = actor;
        this.actorBase = actor;
        this.type = type;
        this.monsterGroup = monsterGroup;
        this.init();
        // Only type code 4 is cast to Monster; the boss is the first right-side unit whose seat
        // equals the group's boss seat, and the loop stops after it.
        if (actor.getTypeCode() == 4) {
            Monster monster = (Monster)actor;
            if (monster.isSpecial()) {
                Iterator iterator = this.rightFighters.iterator();

                while(iterator.hasNext()) {
                    BaseUnit unit = (BaseUnit)iterator.next();
                    if (unit.getEffects().getSeat() == monsterGroup.getBoss()) {
                        // If the monster already has an AI component, it becomes the boss unit's
                        // hit-point pool; otherwise the unit's hit-point object is bound to the
                        // monster.
                        if (monster.getAiComponent() != null) {
                            unit.getAttributes().setHitPointsPool(monster.getAiComponent());
                        } else {
                            monster.bindAiComponent(unit.getAttributes().getHitPointsObject());
                        }
                        break;
                    }
                }
            }
        }

    }

    private void init() {
        // Assigned here rather than in the constructors, so each constructor call consumes one id.
        this.battleId = nextBattleId++;
        byte position = this.owner.getEffects().getSeat();
        // Left-side seats are used unchanged as slot indices, so the owner and its mercenaries
        // need seats 0-5.
        this.placeAt(this.owner, position, true);
        Player ownerPlayer = (Player)this.owner;
        Iterator iterator = ownerPlayer.getMercenaries().getActiveMercenaries().iterator();

        BaseUnit unit;
        while(iterator.hasNext()) {
            unit = (BaseUnit)iterator.next();
            position = unit.getEffects().getSeat();
            this.placeAt(unit, position, true);
        }

        // A persistent opponent must be a Player, or the cast throws ClassCastException;
        // rightFighters is filled before placement, and placeAt's contains check keeps these units
        // from being added twice.
        if (this.opponent.isPersistent()) {
            this.rightFighters.add(this.opponent);
            Player opponentPlayer = (Player)this.opponent;
            this.rightFighters.addAll(opponentPlayer.getMercenaries().getActiveMercenaries());
        } else {
            // A non-persistent opponent is not placed itself: the right side consists only of the
            // units built from the monster group.
            this.rightFighters.addAll(GameDataManager.getInstance().createSkillEffects(this.monsterGroup));
        }

        iterator = this.rightFighters.iterator();

        while(iterator.hasNext()) {
            unit = (BaseUnit)iterator.next();
            position = unit.getEffects().getSeat();
            // Example: a non-monster on seat 0 lands in slot 9, a monster on seat 0 in slot 6.
            this.placeAt(unit, unit.getTypeCode() != 4 ? SLOT_MAP_A[position] : SLOT_MAP_B[position], false);
        }

        iterator = this.leftFighters.iterator();

        while(iterator.hasNext()) {
            unit = (BaseUnit)iterator.next();
            this.leftTotal += unit.getUnitPower();
        }

        // The summed unit powers are overwritten whenever a player or monster group exists, so the
        // sum only survives when neither is set.
        if (this.player != null) {
            this.leftTotal = this.player.getTeamPower();
        }

        iterator = this.rightFighters.iterator();

        while(iterator.hasNext()) {
            unit = (BaseUnit)iterator.next();
            this.rightTotal += unit.getUnitPower();
        }

        if (this.monsterGroup != null) {
            this.rightTotal = this.monsterGroup.getScore();
        }

        // Runs after the group check, so a persistent opponent or one of type code 24 replaces the
        // group score with its own team power.
        if (this.opponent.isPersistent() || this.opponent.getTypeCode() == 24) {
            this.rightTotal = this.opponent.getTeamPower();
        }

        // The record holds scene name, type, id and both totals. Then, for each of the 12 slots,
        // it holds the slot index, type code, id and weight, with -1, -1, 0 for an empty slot.
        LogBuilder log = new LogBuilder(1024);
        log.appendString(this.owner.getSource().getSceneName()).appendObject(this.type).appendObject(this.battleId);
        log.appendInt(this.leftTotal).appendInt(this.rightTotal);

        for(byte slot = 0; slot < SLOT_COUNT; ++slot) {
            BaseUnit slotUnit = this.slots[slot];
            log.appendByte(slot);
            if (slotUnit == null) {
                log.appendInt(-1).appendInt(-1).appendInt(0);
            } else {
                log.appendInt(slotUnit.getTypeCode()).appendInt(this.getSkillOf(slotUnit)).appendInt(slotUnit.getWeight());
            }
        }

        Logger2.logRecord(-1, LogEvent.BATTLE, new Object[]{log});
        // Synergies are computed only after every slot is filled, since they read both halves of
        // slots.
        this.applyPassives();
        this.ready = this.checkReady();
    }

    private long getTickInterval() {
        return GameConfig.cacheTimeoutMillis;
    }

    /**
     * Returns all non-null units, dead ones included; dead units and empty slots keep speed 0. The
     * comparator finds each speed by the unit's effects position, so that position must equal its
     * slot index.
     */
    private java.util.List sortBySpeed() {
        int[] speeds = new int[this.slots.length];

        for(int slot = 0; slot < this.slots.length; ++slot) {
            if (this.slots[slot] != null && this.slots[slot].isAlive()) {
                // Speed with battle bonus, randomized to 80-100 %
                speeds[slot] = this.slots[slot].getAttributes().getAttribute(AttributeType.SPEED) * (100 + this.getStat((byte)slot, AttributeType.SPEED)) * RandomUtil.between(80, 100) / 100 / 100;
            }
        }

        ArrayList units = new ArrayList();
        BaseUnit[] slotUnits = this.slots;
        int count = slotUnits.length;

        for(int index = 0; index < count; ++index) {
            BaseUnit unit = slotUnits[index];
            if (unit != null) {
                units.add(unit);
            }
        }

        // Collections.sort is stable, so equal speeds keep slot order and left-side units act
        // first among ties.
        Collections.sort(units, new SpeedComparator(this, speeds));
        return units;
    }

    /**
     * Plays one round and always ends by sending the collected messages, even when the battle was
     * decided before anyone acted.
     */
    private void runRound() {
        // Only the two leading units are reset each round; mercenaries and monster units keep
        // their effect state.
        this.owner.getEffects().reset();
        this.opponent.getEffects().reset();
        java.util.List messages = new ArrayList(13);
        ArrayList states = new ArrayList(SLOT_COUNT);

        for(int slot = 0; slot < SLOT_COUNT; ++slot) {
            BaseUnit unit = this.slots[slot];
            if (unit != null) {
                this.history[slot][0] = this.history[slot][2];
                this.history[slot][1] = this.history[slot][3];
                this.history[slot][2] = unit.getAttributes().getHitPoints();
                this.history[slot][3] = unit.getEffects().getRage();
                BuffState state = new BuffState(unit);
                // The state object carries current HP in its type-id field and rage in its level
                // field.
                state.setTypeId(unit.getAttributes().getHitPoints());
                state.setLevel((int)unit.getEffects().getRage());
                states.add(state);
            }
        }

        // The snapshot is always the first message of the round.
        messages.add(BattleResult.fromDamageTargets(states));
        // Checked before anyone acts, so a side already without standing units ends the battle
        // with no actions played.
        this.resolved = this.determineWinner();
        java.util.List order;
        if (!this.resolved && !this.resolved) {
            order = this.sortBySpeed();
            Iterator iterator = order.iterator();

            BaseUnit unit;
            while(iterator.hasNext()) {
                unit = (BaseUnit)iterator.next();
                // Every unit in speed order, living or not, gets its restore actions before any
                // attack.
                unit.getEffects().appendRestoreActions(messages);
            }

            iterator = order.iterator();

            while(iterator.hasNext()) {
                unit = (BaseUnit)iterator.next();
                if (unit.isAlive()) {
                    unit.getEffects().performAttack(messages);
                    // Rechecked after each attack, so no unit acts once a side has fallen.
                    this.resolved = this.determineWinner();
                    if (this.resolved) {
                        break;
                    }
                }
            }
        }

        if (this.resolved) {
            this.finishBattle();
        }

        // Counted on every round, the deciding one included.
        if (this.type == BattleType.DUNGEON) {
            Player ownerPlayer = (Player)this.owner;
            ownerPlayer.getDungeon().incrementDropCount();
        }

        this.sendResult(messages);
    }

    /**
     * Needs winner and loser set, as determineWinner and endBattle do. It logs the scene only for
     * a persistent owner, records whether the winner is on the owner's side, then leaves delivery
     * to the type's notifier.
     */
    private void finishBattle() {
        LogBuilder log = new LogBuilder();
        log.appendString(this.owner.isPersistent() ? this.owner.getSource().getSceneName() : "").appendObject(this.type).appendObject(this.battleId).appendShort(this.round);
        log.appendBoolean(this.isParticipant(this.winner)).appendInt(this.winner.getTypeCode()).appendInt(this.winner.getId());
        log.appendInt(this.loser.getTypeCode()).appendInt(this.loser.getId());
        Logger2.logRecord(-1, LogEvent.BATTLE_RESULT, new Object[]{log});
        this.type.getStrategy().sendResult(this);
    }

    // A side is beaten when none of its six slots holds a living unit that has not exited
    private boolean determineWinner() {
        // Left is tested first, so when neither side has a standing unit the opponent wins; on
        // false, winner and loser are left untouched.
        boolean result = true;
        boolean leftAlive = false;

        for(int slot = 0; slot < HALF_SLOT_COUNT; ++slot) {
            if (this.slots[slot] != null && this.slots[slot].isAlive() && !this.slots[slot].getTarget().hasControl(ControlType.EXIT)) {
                leftAlive = true;
                break;
            }
        }

        if (leftAlive) {
            boolean rightAlive = false;

            for(int slot = HALF_SLOT_COUNT; slot < SLOT_COUNT; ++slot) {
                if (this.slots[slot] != null && this.slots[slot].isAlive() && !this.slots[slot].getTarget().hasControl(ControlType.EXIT)) {
                    rightAlive = true;
                    break;
                }
            }

            if (!rightAlive) {
                this.winner = this.owner;
                this.loser = this.opponent;
                return result;
            } else {
                return false;
            }
        } else {
            this.winner = this.opponent;
            this.loser = this.owner;
            return result;
        }
    }

    /**
     * Non-persistent opponents never block. For a player not in auto-fight, consumeActionDone
     * decides, and because of short-circuiting the opponent's flag is consulted only when the
     * owner passes.
     */
    private boolean canAdvance() {
        if (!this.player.getEffects().isAutoFight() && !this.player.getEffects().consumeActionDone()) {
            return false;
        } else {
            if (this.opponent.isPersistent()) {
                Player opponentPlayer = (Player)this.opponent;
                if (!opponentPlayer.getEffects().isAutoFight() && !opponentPlayer.getEffects().consumeActionDone()) {
                    return false;
                }
            }

            return true;
        }
    }

    private boolean checkReady() {
        return true;
    }

    /**
     * Overwrites whatever unit the slot held without removing it from the side lists, sets the
     * unit to 100 percent HP and passes the slot and this battle to its enterBattlefield.
     */
    private void placeAt(BaseUnit unit, byte slot, boolean left) {
        this.slots[slot] = unit;
        unit.getAttributes().setHpPercent(100);
        unit.getEffects().enterBattlefield(slot, this);
        if (left) {
            if (!this.leftFighters.contains(unit)) {
                this.leftFighters.add(unit);
            }
        } else if (!this.rightFighters.contains(unit)) {
            this.rightFighters.add(unit);
        }

    }

    private void endBattle(boolean roundLimitReached) {
        // Set first, so finishBattle below always runs; callers are update and finish.
        this.resolved = true;
        // Against a type code 4 opponent, the opponent always wins; otherwise the HP left on each
        // side list decides, counting units removed from slots too.
        if (this.opponent.getTypeCode() != 4) {
            int leftHp = 0;

            BaseUnit unit;
            for(Iterator iterator = this.leftFighters.iterator(); iterator.hasNext(); leftHp += unit.getAttributes().getHitPoints()) {
                unit = (BaseUnit)iterator.next();
            }

            int rightHp = 0;

            for(Iterator iterator = this.rightFighters.iterator(); iterator.hasNext(); rightHp += unit.getAttributes().getHitPoints()) {
                unit = (BaseUnit)iterator.next();
            }

            // Higher remaining HP wins; a tie is decided by a coin flip
            if (leftHp > rightHp || leftHp == rightHp && RandomUtil.chance(50)) {
                this.winner = this.owner;
                this.loser = this.opponent;
            } else {
                this.winner = this.opponent;
                this.loser = this.owner;
            }
        } else {
            this.winner = this.opponent;
            this.loser = this.owner;
        }

        if (this.resolved) {
            this.finishBattle();
        }

        // After finish, the players get a PongMessage instead of a final round packet with no
        // actions.
        if (this.ended) {
            Packet packet = new Packet();
            packet.addPart(PongMessage.getInstance());
            this.broadcast(packet);
        } else {
            this.sendResult(Collections.emptyList());
        }

    }

    private int getSkillOf(BaseUnit unit) {
        // Mercenaries (type code 5) report their template id, other units their own id, and null
        // gives -1; only the init log uses it.
        return unit == null ? -1 : (unit.getTypeCode() == 5 ? ((Mercenary)unit).getTemplate().getId() : unit.getId());
    }

    private MercenaryPrototype getAttackOf(BaseUnit unit) {
        // Yields a template only for a living mercenary, so dead mercenaries and non-mercenaries
        // add nothing to synergies.
        return unit != null && unit.isAlive() && unit.getTypeCode() == 5 ? ((Mercenary)unit).getTemplate() : null;
    }

    public java.util.List getReserve() {
        return null;
    }

    public boolean isEnded() {
        return this.ended;
    }

    public int[][] getHistory() {
        return this.history;
    }

    public byte slotOf(BaseUnit unit) {
        // Compares by identity; -1 for a unit in no slot, which getStat and getStatOf turn into 0.
        for(int slot = 0; slot < SLOT_COUNT; ++slot) {
            if (unit == this.slots[slot]) {
                return (byte)slot;
            }
        }

        return -1;
    }

    public int getStat(byte slot, AttributeType attribute) {
        // A negative slot reads as 0, but a slot of 12 or more throws.
        return slot < 0 ? 0 : this.fighterStats[slot][attribute.ordinal()];
    }

    public int getStatOf(BaseUnit unit, AttributeType attribute) {
        byte slot = this.slotOf(unit);
        return slot > -1 ? this.getStat(slot, attribute) : 0;
    }

    public BaseUnit getSlot(int slot) {
        return this.slots[slot];
    }

    // Recomputes the mercenary synergy bonuses of both sides
    public void applyPassives() {
        // Starting from fresh stat rows and -1 group ids keeps repeated calls from stacking
        // bonuses.
        this.fighterStats = new int[SLOT_COUNT][8];
        Arrays.fill(this.groupIds, (byte)-1);
        int[] leftIds = new int[HALF_SLOT_COUNT];
        int[] rightIds = new int[HALF_SLOT_COUNT];
        MercenaryPrototype[] prototypes = new MercenaryPrototype[SLOT_COUNT];

        byte leftCount = 0;
        for(byte slot = 0; slot < HALF_SLOT_COUNT; ++slot) {
            MercenaryPrototype prototype = this.getAttackOf(this.slots[slot]);
            if (prototype != null) {
                // Called for each living mercenary before any bonus is added, even on a side that
                // ends up with no synergy.
                this.slots[slot].getAttributes().clearOverride();
                leftIds[leftCount++] = prototype.getId();
                prototypes[slot] = prototype;
            }
        }

        int[] leftSorted = Arrays.copyOf(leftIds, leftCount);
        Arrays.sort(leftSorted);

        byte rightCount = 0;
        for(byte slot = HALF_SLOT_COUNT; slot < SLOT_COUNT; ++slot) {
            MercenaryPrototype prototype = this.getAttackOf(this.slots[slot]);
            if (prototype != null) {
                this.slots[slot].getAttributes().clearOverride();
                rightIds[rightCount++] = prototype.getId();
                prototypes[slot] = prototype;
            }
        }

        int[] rightSorted = Arrays.copyOf(rightIds, rightCount);
        Arrays.sort(rightSorted);
        byte slot;
        MercenaryPrototype prototype;
        // A side with fewer than two living mercenaries skips the lookup and keeps zero bonuses.
        if (leftSorted.length > 1) {
            for(slot = 0; slot < HALF_SLOT_COUNT; ++slot) {
                prototype = prototypes[slot];
                if (prototype != null) {
                    // Each mercenary is matched against the sorted ids of its whole side, its own
                    // included.
                    java.util.List synergies = GameServices.MERCENARY_MANAGER.findSynergies(prototype, leftSorted);
                    Iterator iterator = synergies.iterator();

                    while(iterator.hasNext()) {
                        Synergy synergy = (Synergy)iterator.next();
                        this.groupIds[slot] = synergy.getId();
                        this.addStats(slot, synergy.getStats(), true);
                        // Called after each synergy with the running MAXHP bonus: synergies worth
                        // 10 and 5 give calls with 10, then 15.
                        this.slots[slot].getAttributes().applyMaxHpBonus(this, this.getStat(slot, AttributeType.MAXHP));
                    }
                }
            }
        }

        if (rightSorted.length > 1) {
            for(slot = HALF_SLOT_COUNT; slot < SLOT_COUNT; ++slot) {
                prototype = prototypes[slot];
                if (prototype != null) {
                    java.util.List synergies = GameServices.MERCENARY_MANAGER.findSynergies(prototype, rightSorted);
                    Iterator iterator = synergies.iterator();

                    while(iterator.hasNext()) {
                        Synergy synergy = (Synergy)iterator.next();
                        this.groupIds[slot] = synergy.getId();
                        this.addStats(slot, synergy.getStats(), true);
                        this.slots[slot].getAttributes().applyMaxHpBonus(this, this.getStat(slot, AttributeType.MAXHP));
                    }
                }
            }
        }

    }

    public void setResultSide(byte resultSide) {
        this.resultSide = resultSide;
    }

    /**
     * With add false, the values are subtracted; a negative slot is ignored, and stats longer than
     * eight entries would run past the row.
     */
    public void addStats(byte slot, int[] stats, boolean add) {
        if (slot >= 0) {
            for(int index = 0; index < stats.length; ++index) {
                int[] slotStats = this.fighterStats[slot];
                slotStats[index] += add ? stats[index] : -stats[index];
            }

        }
    }

    public void setMessage(Packet message) {
        this.currentMessage = message;
        // A null clears currentMessage but leaves lastMessage as it was.
        if (message != null) {
            this.lastMessage = message;
        }

    }

    public void recordDeath(BaseUnit attacker, BaseUnit target) {
        // Counted only in dungeons, and only when the target sits on the owner's side: position 3
        // gives 3 / 6 = 0.
        if (this.getType() == BattleType.DUNGEON && target.getEffects().getPosition() / HALF_SLOT_COUNT == 0) {
            Player ownerPlayer = (Player)this.owner;
            ownerPlayer.getDungeon().addBattleCount(1);
        }

    }

    public void addScore(BaseUnit attacker, BaseUnit target, int amount) {
        // Position 7 gives 7 / 6 = 1, crediting the left side; any other result credits the right.
        if (target.getEffects().getPosition() / HALF_SLOT_COUNT == 1) {
            this.leftScore += amount;
        } else {
            this.rightScore += amount;
        }

    }

    public void placeFighter(BaseUnit unit, byte slot) {
        // Always places on the owner's side.
        this.placeAt(unit, slot, true);
    }

    public boolean contains(Player player) {
        return this.events.contains(player);
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /**
     * Returns the team power fixed in init, not the addScore tallies.
     */
    public int getScore(boolean left) {
        return left ? this.leftTotal : this.rightTotal;
    }

    /**
     * Only the slot is cleared; the unit stays in its side list, so endBattle still counts its HP.
     */
    public void removeAt(byte slot) {
        this.slots[slot] = null;
    }

    public void broadcast(Packet packet) {
        // Each side receives the packet only when persistent; the opponent is also null-checked
        // here.
        if (this.owner.isPersistent()) {
            MessageSender.sendTo(packet, (Player)this.owner);
        }

        if (this.opponent != null && this.opponent.isPersistent()) {
            MessageSender.sendTo(packet, (Player)this.opponent);
        }

    }

    /**
     * Returns whether the battle is decided; once it is, further calls change nothing and return
     * true.
     */
    public boolean update() {
        if (!this.resolved) {
            if (this.ended) {
                this.endBattle(false);
                return this.resolved;
            }

            long now = System.currentTimeMillis();
            // The deadline test comes first, so when it fires, canAdvance is not called and no
            // action flag is consumed.
            if (!this.ready && now > this.deadline || this.canAdvance()) {
                // Rounds 1 to 20 are played; once round 20 passes unresolved, round becomes 21 and
                // the next advance ends the battle on HP.
                if (this.round <= 20) {
                    this.runRound();
                } else {
                    this.endBattle(true);
                }

                if (!this.resolved) {
                    ++this.round;
                }

                this.deadline = now + this.getTickInterval();
            }
        }

        return this.resolved;
    }

    public boolean isParticipant(BaseUnit unit) {
        // True only for units on the owner's side.
        return this.owner == unit || this.player == unit || this.leftFighters.contains(unit);
    }

    public Packet getMessageFor(Player player) {
        return this.allowedViewers != null && !this.allowedViewers.contains(player) ? this.lastMessage : null;
    }

    public Integer getBattleId() {
        return this.battleId;
    }

    public void setWinner(BaseUnit winner) {
        this.winner = winner;
    }

    public void setQueue(java.util.List queue) {
        this.queue = queue;
    }

    public void setReadyFlag(boolean readyFlag) {
        this.readyFlag = readyFlag;
    }

    public BaseUnit getLoser() {
        return this.loser;
    }

    public void setLoser(BaseUnit loser) {
        this.loser = loser;
    }

    public BaseUnit getWinner() {
        return this.winner;
    }

    public Player getPlayer() {
        return this.player;
    }

    public BaseUnit getOpponent() {
        return this.opponent;
    }

    public java.util.List getLeftFighters() {
        return this.leftFighters;
    }

    public java.util.List getRightFighters() {
        return this.rightFighters;
    }

    public short getRound() {
        return this.round;
    }

    public MonsterGroup getStage() {
        return this.monsterGroup;
    }

    public ActorBase getStats() {
        return this.actorBase;
    }

    public int getLeftScore() {
        return this.leftScore;
    }

    public int getRightScore() {
        return this.rightScore;
    }

    public BattleType getType() {
        return this.type;
    }

    public java.util.List getQueue() {
        return this.queue;
    }

    public java.util.List getQueueOrder() {
        return this.queueOrder;
    }

    public void setQueueOrder(java.util.List queueOrder) {
        this.queueOrder = queueOrder;
    }

    public void finish() {
        // Set before endBattle so that it broadcasts a PongMessage; if the battle is already
        // resolved, only the flag changes.
        this.ended = true;
        if (!this.resolved) {
            this.endBattle(false);
        }

    }

    public int[] getCounters() {
        return this.counters;
    }

    public boolean isResolved() {
        return this.resolved;
    }

    public Packet getCurrentMessage() {
        return this.currentMessage;
    }

    public BaseUnit getOwner() {
        return this.owner;
    }

    public boolean isReady() {
        return this.readyFlag;
    }

    public boolean isPvp() {
        // Both sides must be persistent or of type code 24.
        return (this.owner.isPersistent() || this.owner.getTypeCode() == 24) && (this.opponent.isPersistent() || this.opponent.getTypeCode() == 24);
    }

    public byte getResultSide() {
        return this.resultSide;
    }

    public boolean isReadyToAdvance() {
        return this.ready;
    }

    // Result code 1 = won, 2 = lost, 0 = undecided; the opponent receives the mirrored code
    public void sendResult(java.util.List messages) {
        // Example: winner == owner gives the owner 1 and the opponent 2; before a decision, both
        // get 0.
        byte ownerResult;
        if (this.winner == this.owner) {
            ownerResult = 1;
        } else if (this.loser == this.owner) {
            ownerResult = 2;
        } else {
            ownerResult = 0;
        }

        // Both packets are built from the same message list and round, but each is sent only to a
        // persistent side.
        Packet ownerPacket = new Packet();
        ownerPacket.addPart(BattleEndMessage.of(messages, this.round, ownerResult));
        if (this.owner.isPersistent()) {
            MessageSender.sendTo(ownerPacket, (Player)this.owner);
        }

        byte opponentResult;
        if (ownerResult == 1) {
            opponentResult = 2;
        } else if (ownerResult == 2) {
            opponentResult = 1;
        } else {
            opponentResult = ownerResult;
        }

        Packet opponentPacket = new Packet();
        opponentPacket.addPart(BattleEndMessage.of(messages, this.round, opponentResult));
        if (this.opponent.isPersistent()) {
            MessageSender.sendTo(opponentPacket, (Player)this.opponent);
        }

    }

    @Override
    public String toString() {
        return this.owner + "|>>><<<" + this.opponent + "||||" + this.type;
    }
}
