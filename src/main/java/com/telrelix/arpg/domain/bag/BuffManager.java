/*
 * Tracks the buffs on one unit and the trigger effects that act on it. Buffs are kept by tag in
 * one of two maps chosen by selectBuffMap; trigger effects are kept in lists by TriggerType.
 * addBuff puts a buff in place. Each call to getBuffState advances the charges of the shared
 * buffs, ends the ones that run out and collects their modifier entries. The control checks
 * (canAct, isFree, hasControl) only look for tag keys in the shared map. The manager listens on
 * its owner for event code 14, which clears every shared buff.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.c.b.message.BattleResult;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.skill.Buff;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.arpg.domain.effect.ControlType;
import com.telrelix.arpg.domain.trigger.TriggerEffect;
import com.telrelix.arpg.domain.trigger.TriggerType;
import com.telrelix.arpg.net.message.buff.BuffState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BuffManager implements EquipmentEvents {

	/**
	 * Keyed by buff tag. Only addBuff writes here, and it does so while holding its lock.
	 */
	private Map<String, Buff> ownBuffs = new HashMap<String, Buff>();

	/**
	 * A concurrent map, because getBuffState, clearAllBuffs and popExitBuff iterate it or remove
	 * from it without the lock that addBuff holds. Keys are tags such as "STUN", "SEAL" or "EXIT",
	 * or the names of ControlType values.
	 */
	private Map<String, Buff> sharedBuffs = new ConcurrentHashMap<String, Buff>();

	/**
	 * Lists are created lazily by addTrigger, so getBuffsOfType returns null for a type that never
	 * had an effect added.
	 */
	private Map<TriggerType, List<TriggerEffect>> buffsByType = new EnumMap<TriggerType, List<TriggerEffect>>(
			TriggerType.class);

	/**
	 * One byte counter for each index of buffTypes; stackCodes holds the modifier code for the
	 * same index.
	 */
	private byte[] stackCounts = new byte[7];

	public final List<AttributeType> buffTypes = Arrays.asList(new AttributeType[0]);

	public final byte[] stackCodes = new byte[0];

	private BaseUnit owner;

	/**
	 * queuePending keeps at most one buff per effect id in this list.
	 */
	private LinkedList<Buff> pendingBuffs = new LinkedList<Buff>();

	public BuffManager(BaseUnit bean) {
		owner = bean;
		owner.addListener(this, (byte) 14);
	}

	/**
	 * A persistent owner is treated as a Player: its active mercenaries plus itself. Type code 5
	 * is treated as a Mercenary: the team player plus that player's active mercenaries. Any other
	 * owner gets only itself. The set removes duplicates.
	 */
	private Set<BaseUnit> collectTargets() {
		Set<BaseUnit> targets = new HashSet<BaseUnit>();
		if (owner.isPersistent()) {
			targets.addAll(((Player) owner).getMercenaries().getActiveMercenaries());
			targets.add(owner);
		} else if (owner.getTypeCode() == 5) {
			Player p = ((Mercenary) owner).getTeam();
			targets.addAll(p.getMercenaries().getActiveMercenaries());
			targets.add(p);
		} else {
			targets.add(owner);
		}
		return targets;
	}

	public BaseUnit getOwner() {
		return owner;
	}

	public Buff getSharedBuff(String t) {
		return sharedBuffs.get(t);
	}

	public List<TriggerEffect> getBuffsOfType(TriggerType t) {
		return buffsByType.get(t);
	}

	/**
	 * Runs execute(params) on each effect in order and joins the non-empty results. It returns
	 * null, not an empty list, when no effect is registered or none produced anything, so callers
	 * must check for null.
	 */
	public List collectBuffEffects(TriggerType trigger, Object params) {
		List<TriggerEffect> list = getBuffsOfType(trigger);
		if ((list != null) && (!list.isEmpty())) {
			List re = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				List dd = (list.get(i).execute(params));
				if ((dd != null) && (dd.size() > 0))
					re.addAll(dd);
			}
			return re.size() > 0 ? re : null;
		}
		return null;
	}

	@Override
	public void handleEvent(byte eventType, Object[] data) {
		// The list of entries returned by clearAllBuffs is dropped here.
		if (eventType == 14)
			clearAllBuffs();
	}

	@Override
	public void onTick(long time) {

	}

	@Override
	public void saveData(DataMap map) {

	}

	/**
	 * Records {code, 1} only when the counter steps onto 1. For example, 0 to 1 adds the entry,
	 * while 1 to 2 adds nothing.
	 */
	public void increaseStack(AttributeType type, Buff buff) {
		int i = buffTypes.indexOf(type);
		if (i >= 0) {
			stackCounts[i]++;
			// A byte counter past 127 wraps to -128; setting it to 1 makes the step count as a new
			// first stack.
			if (stackCounts[i] < 0)
				stackCounts[i] = 1;
			if (stackCounts[i] == 1) {
				byte code = stackCodes[i];
				buff.getOwnerModifiers().getEntries().add(new byte[] { code, 1 });
			}
		}
	}

	public void addTrigger(TriggerEffect t) {
		List<TriggerEffect> list = buffsByType.get(t.getTrigger());
		if (list == null) {
			list = new ArrayList<TriggerEffect>(4);
			buffsByType.put(t.getTrigger(), list);
		}
		list.add(t);
	}

	/**
	 * The loop reads size() on every pass, so an effect appended to the list during the loop is
	 * also called.
	 */
	public void fireTrigger(TriggerType type, BaseUnit eventData) {
		List list = (List) getBuffsOfType(type);
		if ((list != null) && (!list.isEmpty())) {
			for (int i = 0; i < list.size(); i++)
				((TriggerEffect) list.get(i)).onEvent(eventData);
		}
	}

	/**
	 * Only a passive skill that has at least one linked skill creates a Buff, which then applies
	 * itself.
	 */
	public void applySkill(SkillInstance e) {
		if ((!e.getSkill().isActive()) && (e.getSkill().getLinkedSkills().size() != 0))
			new Buff(owner, owner, e.getSkill(), e.getLevel()).apply();
	}

	/**
	 * Untagged buffs are ignored. Suppose a same-tag buff at level 3 is held: a new buff at level
	 * 2 is rejected, while a new buff at level 3 ends the old one and takes its place. A buff with
	 * charges of -1 is started but not stored. A level of 0 or below only removes the tag entry.
	 */
	public synchronized void addBuff(Buff buff) {
		if (buff.getTag() != null) {
			Map<String, Buff> buffs = selectBuffMap(buff);
			if (!buff.getEffects().isEmpty()) {
				Buff tmp = buffs.get(buff.getTag());
				if (tmp != null) {
					if ((buff.getSkillLevel() > 0) && (buff.getSkillLevel() < tmp.getSkillLevel()))
						return;

					// This happens only when the new buff has effects. Otherwise the old buff is
					// not ended, though the put below may overwrite it.
					tmp.end();
				}
			}
			if (buff.getSkillLevel() > 0) {
				buff.start();

				if (buff.getCharges() > -1)
					buffs.put(buff.getTag(), buff);
			} else {
				// The entry is removed without calling end() on it.
				buffs.remove(buff.getTag());
			}
		}
	}

	public boolean hasControl(ControlType type) {
		return sharedBuffs.containsKey(type.toString());
	}

	public Buff getOwnBuff(String t) {
		return ownBuffs.get(t);
	}

	public Map<String, Buff> selectBuffMap(Buff buff) {
		return ((!buff.isExpired()) && (!buff.getEffect().isActive())) ? ownBuffs : sharedBuffs;
	}

	// Links MEMBER_IN triggers between the owner and the other members of its party.
	public void refreshMemberLinks() {
		List list;
		// When the owner's position is above -1, each party member that has MEMBER_IN effects runs
		// them once for every member, itself included, and the results are dropped. Otherwise the
		// owner fires its own MEMBER_IN for itself and for each other member, and each other
		// member that has MEMBER_IN effects fires them for the owner.
		if (owner.getEffects().getPosition() > -1) {
			Set<BaseUnit> targets = collectTargets();
			for (Iterator it = targets.iterator(); it.hasNext();) {
				BaseUnit t = (BaseUnit) it.next();
				list = t.getTarget().getBuffsOfType(TriggerType.MEMBER_IN);
				if ((list != null) && (!list.isEmpty())) {
					for (BaseUnit m : targets) {
						t.getTarget().collectBuffEffects(TriggerType.MEMBER_IN, m);
					}
				}
			}
		} else {
			Set<BaseUnit> targets = collectTargets();
			targets.remove(owner);
			fireTrigger(TriggerType.MEMBER_IN, owner);
			for (BaseUnit t : targets) {
				fireTrigger(TriggerType.MEMBER_IN, t);
				list = t.getTarget().getBuffsOfType(TriggerType.MEMBER_IN);
				if ((list != null) && (!list.isEmpty()))
					t.getTarget().fireTrigger(TriggerType.MEMBER_IN, owner);
			}
		}
	}

	@Override
	public void loadData(DataMap map) {

	}

	/**
	 * Only the step that lands on 0 records {code, 0}, which pairs with the entry increaseStack
	 * adds at 1.
	 */
	public void decreaseStack(AttributeType type, Buff buff) {
		int i = buffTypes.indexOf(type);
		if (i >= 0) {
			stackCounts[i] = (byte) (stackCounts[i] - 1);
			if (stackCounts[i] == 0) {
				byte code = stackCodes[i];
				buff.getOwnerModifiers().getEntries().add(new byte[] { code, 0 });
			}
		}
	}

	public void removeTrigger(TriggerEffect t) {
		List<TriggerEffect> list = buffsByType.get(t.getTrigger());
		if (list != null)
			list.remove(t);
	}

	/**
	 * Any queued buff with the same effect id is dropped first, so the newest one is kept and
	 * moves to the end.
	 */
	public void queuePending(Buff buff) {
		for (Iterator it = pendingBuffs.iterator(); it.hasNext();) {
			Buff buf = (Buff) it.next();
			if (buf.getEffectId() == buff.getEffectId()) {
				it.remove();
			}
		}
		pendingBuffs.add(buff);
	}

	/**
	 * Unlike canAct, this is also false while a "SEAL" buff is present.
	 */
	public boolean isFree() {
		return (!isSealed()) && (!hasStunOrBound());
	}

	public boolean hasSharedBuff(String type) {
		return sharedBuffs.containsKey(type);
	}

	@Override
	public void reset() {

	}

	public boolean canAct() {
		return !hasStunOrBound();
	}

	public boolean hasStunOrBound() {
		return (hasSharedBuff("STUN")) || (hasSharedBuff("BOUND"));
	}

	public boolean isSealed() {
		return hasSharedBuff("SEAL");
	}

	/**
	 * Uses one charge of the "EXIT" buff. Only when consumeCharge returns a negative value is the
	 * buff ended and removed, and a result built from the owner; otherwise the method returns
	 * null.
	 */
	public BattleResult popExitBuff() {
		BattleResult result = null;
		Buff buff = sharedBuffs.get("EXIT");
		if ((buff != null) && (buff.consumeCharge() < 0)) {
			buff.end();
			sharedBuffs.remove("EXIT");
			result = BattleResult.fromSource(owner);
		}
		return result;
	}

	/**
	 * On each call, every shared buff except "EXIT" is processed. A buff with fewer than 1 charge
	 * is ended and removed. Otherwise one charge is used: a negative result ends and removes the
	 * buff, and any other result ticks it. The entries of ended buffs go into the state.
	 */
	public BuffState getBuffState() {
		BuffState state = new BuffState(owner);
		for (Iterator it = sharedBuffs.values().iterator(); it.hasNext();) {
			Buff buff = (Buff) it.next();
			if ("EXIT".equals(buff.getTag())) {
				continue;
			}
			// The entries are emptied first, so only what end() records on this call gets
			// collected.
			buff.getOwnerModifiers().getEntries().clear();
			if (buff.getCharges() < 1) {
				buff.end();
				state.addEntries(buff.getOwnerModifiers().getEntries());
				it.remove();
			} else {
				if (buff.consumeCharge() < 0) {
					buff.end();
					state.addEntries(buff.getOwnerModifiers().getEntries());
					it.remove();
				} else {
					buff.tick();
				}
			}
		}
		// The owner's hit points are stored in the state through setTypeId.
		state.setTypeId(owner.getAttributes().getHitPoints());
		return state;
	}

	/**
	 * Clears each buff's recorded changes before ending it and gathers the changes the ending
	 * produces. With no shared buffs it returns an immutable empty list.
	 */
	public List<byte[]> clearAllBuffs() {
		List re;
		if (sharedBuffs.size() == 0) {
			re = Collections.emptyList();
			return re;
		}
		re = new ArrayList();
		// Every shared buff is ended and removed, so the map is empty afterwards; ownBuffs is left
		// as it is.
		for (Iterator it = sharedBuffs.values().iterator(); it.hasNext();) {
			Buff buff = (Buff) it.next();
			buff.getOwnerModifiers().clearEntries();
			buff.end();
			List cc = buff.getOwnerModifiers().getEntries();
			if (cc.size() > 0) {
				re.addAll(cc);
			}

			it.remove();
		}
		return re;
	}
}
