/*
 * Tracks a player's horse progression and keeps the attributes of the player and the player's
 * mercenaries in step with it. A HorseInstance holds the stage, a per-type stats array in which 1
 * marks an unlocked type, and the selected type. The rows of HORSE_REPOSITORY.getHorses() are
 * indexed by stage minus one and supply the base attributes for each stage. upgrade, unlockStage
 * and switchHorse apply only the difference through applyAttribute, while applyBonus applies the
 * full current totals to one unit. Events 35 and 38 from the player create the state, unlock types
 * and send state packets, and loadData and toSaveString share one semicolon-separated record.
 */
package com.telrelix.arpg.domain.bag;

import com.telrelix.arpg.a.DataMap;
import com.telrelix.arpg.a.SaveFields;
import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.horse.HorseInstance;
import com.telrelix.arpg.domain.horse.HorseType;
import com.telrelix.arpg.domain.menu.MenuEntry;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.CurrencyType;
import com.telrelix.arpg.domain.player.FightMode;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.AttributeListPacket;
import com.telrelix.arpg.c.b.message.EntityStateMessage;
import com.telrelix.util.time.GameHints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HorseManager implements SaveFields, GameServices, EquipmentEvents {
	/**
	 * Creates a fresh HorseInstance straight away, so horseState is set from construction on. The
	 * instance is then registered as a listener, both in general and for event types 35 and 38,
	 * which handleEvent serves.
	 */
	public HorseManager(Player player) {
		this.player = player;
		horseState = newHorseState();

		player.addListener(this);
		this.player.addListener(this, (byte) 35);
		this.player.addListener(this, (byte) 38);
	}

	public List getUnlockedHorses() {
		return unlockedHorses;
	}

	private byte horseLevel;

	public void setLevel(byte level) {
		horseLevel = level;
	}

	/**
	 * Only value 2 selects the given type; any other value clears the selection. The move-speed
	 * attribute gets just the difference: going from a speed-10 type to a speed-15 type adds 5,
	 * and clearing a speed-10 type adds -10.
	 */
	public void switchHorse(byte type, byte value) {
		HorseType before = horseState.getType();
		HorseType now = HORSE_REPOSITORY.getHorseType(type);
		int speedDelta = 0;
		if (value == 2) {
			horseState.setType(HORSE_REPOSITORY.getHorseType(type));

			if (before == null) {
				speedDelta = now.getMoveSpeed();
			} else {
				speedDelta = now.getMoveSpeed() - before.getMoveSpeed();
			}

		} else {
			horseState.setType((HorseType) null);
			if (before == null) {
				speedDelta = 0;
			} else
				speedDelta = -before.getMoveSpeed();
		}
		player.getAttributes().applyAttribute(
				new Attribute(AttributeType.MOVE_SPEED, speedDelta), false);
		this.player.markChanged(CurrencyType.MOUNT);
		this.player.markChanged(CurrencyType.ZUOQI_ID);

	}

	/**
	 * Event 35 builds the state only when none exists, and params[0], when present, is a Boolean
	 * that skips the client updates when true. Event 38 does nothing until a state exists, and its
	 * params[0] must be a Byte type id.
	 */
	@Override
	public void handleEvent(byte type, Object[] params) {
		Packet packet = new Packet();
		switch (type) {
		case 35:
			boolean isSile = params.length > 0 ? (Boolean) params[0] : false;
			if (horseState == null) {

				horseState = newHorseState();
				// Type 0 is flagged as unlocked before applyBonus runs, so getCurrentAttrs already
				// counts type 0's stats in the totals it applies.
				horseState.getStats()[0] = 1;
				HorseType horse = HORSE_REPOSITORY.getHorseType(0);
				horseState.setType(horse);
				applyBonus(player);
				for (Iterator iterator = player.getMercenaries().getMercenaries()
						.iterator(); iterator.hasNext();) {
					final Mercenary mer = (Mercenary) iterator.next();
					applyBonus(mer);
				}

				if (!isSile) {
					if (hasUsableUnlock()) {
						packet.addPart(AttributeListPacket.ofMenu(MenuEntry.HORSE));
					}

					player.markChanged(CurrencyType.TEAM_SCORE);
					player.markChanged(CurrencyType.SINGLE_FIGHT);
					for (Iterator iterator = player.getMercenaries().getMercenaries()
							.iterator(); iterator.hasNext();) {
						Mercenary mercenary = (Mercenary) iterator.next();
						mercenary.addFightMode(FightMode.SINGLE_FIGHT);
						packet.addPart(new EntityStateMessage(mercenary));
					}

					// The player's own state is added last, and the whole packet goes out in a
					// single send.
					MessageSender.sendTo(packet.addPart(new EntityStateMessage(player)), player);
				}
			}

			break;
		case 38:
			if (horseState != null) { // 检测是否已启动
				byte armyType = (Byte) params[0];
				// unlockStage applies the type's stats to the player and mercenaries. Type 0 sets
				// the level to 1 instead of being added to unlockedHorses, so only nonzero ids are
				// written negated by toSaveString.
				unlockStage(armyType);
				if (armyType != 0) {
					unlockedHorses.add((int) armyType);
				} else {
					setLevel((byte) 1);
				}

				String name = HORSE_REPOSITORY.getHorseType(armyType).getName();
				String mess = GameHints.getFormattedHint(
						"HORSE_TYPE_UNLOCK_SUCCESS", new Object[] { name });
				for (Iterator iterator = player.getMercenaries().getMercenaries()
						.iterator(); iterator.hasNext();) {
					final Mercenary mer = (Mercenary) iterator.next();
					mer.addFightMode(FightMode.SINGLE_FIGHT);
					packet.addPart(new EntityStateMessage(mer));
				}

				player.sendText(mess);
				if (hasUsableUnlock()) {
					packet.addPart(AttributeListPacket.ofMenu(MenuEntry.HORSE));
				}
				MessageSender.sendTo(packet.addPart(new EntityStateMessage(player)), player);
			}
			break;
		}
	}

	@Override
	public void onTick(long now) {
	}

	@Override
	public void loadData(DataMap dataMap) {
		// Nothing changes when the "horse" entry is missing or blank. For three types,
		// "3;1;-1;0;2;1;1;0" gives stage 3, stats {1,1,0}, type 1 added to unlockedHorses, type 2
		// selected, level 1 and mounted true.
		String helperText = dataMap.getString("horse");
		if (helperText != null && !helperText.trim().isEmpty()) {
			horseState = newHorseState();
			String[] dataArray = helperText.split(";");
			horseState.setStage(Integer.parseInt(dataArray[0]));
			int[] ary = new int[HORSE_REPOSITORY.getHorseTypes().size()];
			int index = 1;
			for (int i = 0; i < ary.length; i++) {
				int value = Integer.parseInt(dataArray[index]);
				if (value < 0) {
					ary[i] = -value;
					// Ids are appended to unlockedHorses without clearing the list first.
					unlockedHorses.add(i);
				} else {
					ary[i] = value;
				}
				index++;
			}
			horseState.setStats(ary);
			int type = Integer.parseInt(dataArray[index]);
			// A value of -1 means no type was selected, so the type stays unset.
			if (type > -1)
				horseState.setType(HORSE_REPOSITORY.getHorseType(type));
			index++;
			// skip the constant field written after the horse type
			index++;
			horseLevel = Byte.parseByte(dataArray[index]);
			index++;
			mounted = dataArray[index].equals("0") ? true : false;
		}
	}

	/**
	 * Type code 1 is handled as a Player and 5 as a Mercenary; any other code is left unchanged.
	 * Only the player also gets the selected type's move speed, and only while mounted, which
	 * needs a selected type.
	 */
	public void applyBonus(BaseUnit unit) {

		int[] attrs = getCurrentAttrs();
		if (unit.getTypeCode() == 1) {
			for (int i = 0; i < attrs.length; i++) {
				AttributeType at = AttributeType.fromIndex(i);
				((Player) unit).getAttributes().applyAttribute(new Attribute(at, attrs[i]),
						false);
			}
			if (mounted)
				((Player) unit).getAttributes().applyAttribute(
						new Attribute(AttributeType.MOVE_SPEED, horseState
								.getType().getMoveSpeed()), false);
		} else if (unit.getTypeCode() == 5) {
			for (int i = 0; i < attrs.length; i++) {
				AttributeType at = AttributeType.fromIndex(i);
				((Mercenary) unit)
						.getAttributes()
						.applyAttribute(new Attribute(at, attrs[i]), false);
			}
		}

	}

	public void setHorseState(HorseInstance horseState) {
		this.horseState = horseState;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void setUnlockedHorses(List unlockedHorses) {
		this.unlockedHorses = unlockedHorses;
	}

	/**
	 * index ends as one less than the first threshold position whose value exceeds score, or at the
	 * last stage if none does. For example, thresholds {10,20,30} and score 15 give index 0, so
	 * upgrade(1) runs from a fresh stage 1 to stage 2.
	 */
	public void initByScore(short score) {
		// A score below the first threshold gives index -1, and upgrade(0) then runs with that
		// value.
		int index = HORSE_REPOSITORY.getHorses().size() - 2;
		for (int i = 0; i < HORSE_REPOSITORY.getNeedLevels().length; i++) {
			if (HORSE_REPOSITORY.getNeedLevels()[i] > score) {
				index = i - 1;
				break;
			}
		}
		// The state is replaced before unlockStage and upgrade, since both write into horseState.
		// Type 0's stats are applied before the stage attributes are added.
		horseState = newHorseState();
		unlockStage(0);
		upgrade(index + 1);
	}

	public void setMounted(boolean mounted) {
		player.markChanged(CurrencyType.MOUNT);
		this.mounted = mounted;
	}

	public boolean isUnlocked(int index) {
		return unlockedHorses.contains(index);
	}

	@Override
	public void saveData(DataMap dataMap) {
		if (horseState != null) {
			dataMap.put("horse", toSaveString());
		}
	}

	public boolean isMounted() {
		return mounted;
	}

	/**
	 * Takes the table row for stage plus offset and subtracts the current stage's row, using an
	 * all-zero base at stage 0. For stage 2 and offset 1, the result is horses[2] minus horses[1].
	 */
	public int[] getAttrDelta(int offset) {
		int[] delta = new int[((int[]) HORSE_REPOSITORY.getHorses().get(0)).length];
		int[] before = new int[delta.length];
		if (horseState.getStage() != 0) {
			before = (int[]) HORSE_REPOSITORY.getHorses().get(
					horseState.getStage() - 1);
		}
		for (int i = 0; i < delta.length; i++) {
			delta[i] = ((int[]) HORSE_REPOSITORY.getHorses().get(
					horseState.getStage() - 1 + offset))[i] - before[i];
		}
		return delta;
	}

	public byte getLevel() {
		return horseLevel;
	}

	/**
	 * Needs horseState to exist. The type's stats go to the player over as many attributes as a
	 * horse-table row holds, but to each mercenary over exactly 8.
	 */
	public void unlockStage(int type) {
		HorseType st = (HorseType) HORSE_REPOSITORY.getHorseTypes().get(type);
		horseState.getStats()[type] = 1;
		int[] ary = (int[]) HORSE_REPOSITORY.getHorses().get(0);

		for (int i = 0; i < ary.length; i++) {
			player.getAttributes().applyAttribute(
					new Attribute(AttributeType.fromIndex(i), st.getStats()[i]),
					false);
		}

		for (Iterator iterator = player.getMercenaries().getMercenaries().iterator(); iterator
				.hasNext();) {
			Mercenary self = (Mercenary) iterator.next();
			for (int i = 0; i < 8; i++) {
				self.getAttributes().applyAttribute(
						new Attribute(AttributeType.fromIndex(i), st
								.getStats()[i]), false);
			}
		}

		player.markChanged(CurrencyType.SINGLE_FIGHT);
		player.markChanged(CurrencyType.TEAM_SCORE);
	}

	@Override
	public void reset() {
	}

	/**
	 * The delta is taken before the stage moves, because getAttrDelta reads the current stage;
	 * moving the stage first would measure from the wrong row.
	 */
	public void upgrade(int offset) {
		int now = horseState.getStage();
		int[] delta = getAttrDelta(offset);

		for (int i = 0; i < ((int[]) HORSE_REPOSITORY.getHorses().get(0)).length; i++) {
			player.getAttributes().applyAttribute(
					new Attribute(AttributeType.fromIndex(i), delta[i]), false);
		}
		for (Iterator iterator = player.getMercenaries().getMercenaries().iterator(); iterator.hasNext();) {
			Mercenary self = (Mercenary) iterator.next();
			for (int i = 0; i < ((int[]) HORSE_REPOSITORY.getHorses().get(0)).length; i++) {
				self.getAttributes().applyAttribute(new Attribute(AttributeType.fromIndex(i), delta[i]), false);
			}
		}
		this.horseState.setStage(now + offset);

	}

	/**
	 * Adds the stage's entry in getFigs() to the fig of every type whose flag is exactly 1, and
	 * returns 0 when there is no horse state.
	 */
	public int getFightPower() {
		if (horseState != null) {
			int base = HORSE_REPOSITORY.getFigs()[(horseState.getStage() - 1)];
			for (int i = 0; i < horseState.getStats().length; i++) {
				if (horseState.getStats()[i] == 1) {
					base = (int) (base + ((HorseType) HORSE_REPOSITORY.getHorseTypes()
							.get(i)).getFig());
				}
			}
			return base;
		}
		return 0;
	}

	public int getCost(int index) {
		return HORSE_REPOSITORY.getXlgs()[index];
	}

	/**
	 * Copies the current stage's row so that the repository table is not modified, then adds the
	 * first 8 stats of each type flagged 1.
	 */
	public int[] getCurrentAttrs() {
		int[] current = Arrays.copyOf((int[]) HORSE_REPOSITORY.getHorses().get(
				horseState.getStage() - 1), ((int[]) HORSE_REPOSITORY.getHorses()
				.get(horseState.getStage() - 1)).length);
		for (int i = 0; i < horseState.getStats().length; i++) {
			if (horseState.getStats()[i] == 1) {
				current[0] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[0];

				current[1] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[1];

				current[2] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[2];

				current[3] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[3];

				current[4] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[4];

				current[5] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[5];

				current[6] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[6];

				current[7] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[7];

			}
		}
		return current;
	}

	/**
	 * Builds the same sum as getCurrentAttrs, but from the row at index stage, which holds the
	 * next stage's base values.
	 */
	public int[] getNextAttrs() {
		int[] current = Arrays.copyOf(
				(int[]) HORSE_REPOSITORY.getHorses().get(horseState.getStage()),
				((int[]) HORSE_REPOSITORY.getHorses().get(horseState.getStage())).length);
		for (int i = 0; i < horseState.getStats().length; i++) {
			if (horseState.getStats()[i] == 1) {
				current[0] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[0];

				current[1] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[1];

				current[2] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[2];

				current[3] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[3];

				current[4] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[4];

				current[5] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[5];

				current[6] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[6];

				current[7] += ((HorseType) HORSE_REPOSITORY.getHorseTypes().get(i)).getStats()[7];

			}
		}
		return current;
	}

	/**
	 * The cap is half of getWeight(), rounded up, and at most 50. With weight 9 the cap is 5. At
	 * stage 2, with costs 10, 20 and 30 and 35 items of bag type 3, the running sums are 10, 30,
	 * then 60, which is too much, so the result is {30, 2}. When the stage is at or above the cap,
	 * the loop does not run and the result is {0, cap minus stage}.
	 */
	public int[] getAffordableUpgrade() {
		int tmp = 50;
		int level = (player.getWeight() + 1) / 2 > tmp ? tmp : (player
				.getWeight() + 1) / 2;

		int original = horseState.getStage();
		int max = level - original;

		int cost = 0;
		for (int i = 0; i < level - original; i++) {
			cost += getCost(original + i);
			if (cost > player.getBag().countByType((byte) 3)) {
				cost -= getCost(original + i);
				max = i;
				break;
			}
		}
		return new int[] { cost, max };
	}

	public HorseInstance getHorseState() {
		return horseState;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Returns an empty string unless there is a horse state, a selected type and the mount flag.
	 * Otherwise it returns "actor,flag", with flag 1 for type ids above 2.
	 */
	public String getClientInfo() {
		String info = "";
		if (horseState == null) {
			return info;
		}
		HorseType horse = horseState.getType();
		if (horse == null) {
			return info;
		}
		if (!mounted) {
			return info;
		}
		info += horse.getActor() + "," + (horse.getId() > 2 ? 1 : 0);

		return info;
	}

	private Player player;

	private HorseInstance horseState;

	/**
	 * Holds Integer type ids that were unlocked through event 38 or read back negated from saved
	 * data.
	 */
	private List unlockedHorses = new ArrayList();

	/**
	 * Read by applyBonus and getClientInfo; setMounted also marks MOUNT as changed.
	 */
	private boolean mounted = false;

	/**
	 * Save format, read back by loadData: stage; one entry per horse type, negated when the type
	 * is in unlockedHorses; current type id or -1; a constant 1; horseLevel; then 0 when mounted
	 * and 1 when not.
	 */
	public String toSaveString() {
		StringBuffer sb = new StringBuffer();
		sb.append(horseState.getStage()).append(";");
		for (int i = 0; i < HORSE_REPOSITORY.getHorseTypes().size(); i++) {
			if (unlockedHorses.contains(i))
				sb.append(-horseState.getStats()[i]).append(";");
			else
				sb.append(horseState.getStats()[i]).append(";");
		}
		sb.append(horseState.getType() == null ? -1 : horseState.getType()
				.getId())
          .append(";")
				.append(1)
				.append(";")
				.append(horseLevel)
				.append(";").append(mounted ? 0 : 1);
		return sb.toString();
	}

	/**
	 * Returns 1 only when there is a horse state, the stage is below 50 and the weight is strictly
	 * above the stage's entry in getNeedLevels(); otherwise it returns 0.
	 */
	public int canUpgrade() {
		return (horseState != null)
				&& (horseState.getStage() < 50)
				&& (HORSE_REPOSITORY.getNeedLevels()[(horseState.getStage() - 1)] < this.player
						.getWeight()) ? 1 : 0;
	}

	/**
	 * Returns 1 as soon as any type flag is exactly 1.
	 */
	public int hasActiveStage() {
		if (horseState != null) {
			for (int i = 0; i < horseState.getStats().length; i++) {
				if (horseState.getStats()[i] == 1) {
					return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns false when there is no horse state or the player is not persistent. Otherwise it
	 * returns true on the first type still flagged 0 whose condition value the weight reaches. It
	 * also returns true on the first type checked whenever unlockedHorses is not empty, and false
	 * if no type qualifies.
	 */
	public boolean hasUsableUnlock() {// 可解锁标记
		if (horseState == null)
			return false;
		if (player.isPersistent()) {
			int userLevel = player.getWeight();
			int[] unlockState = horseState.getStats();
			for (Iterator iterator = HORSE_REPOSITORY.getHorseTypes().iterator(); iterator
					.hasNext();) {
				HorseType st = (HorseType) iterator.next();
				if ((unlockState[st.getId()] == 0
						&& userLevel >= st.getConditionValue())
						|| unlockedHorses.size() != 0) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Replaces the horseState field as well as returning the new instance, so every caller
	 * discards the previous state.
	 */
	public HorseInstance newHorseState() {
		horseState = new HorseInstance();
		return horseState;
	}
}
