/*
 * Use effect for treasure boxes. use charges key items or gold for every box opened, then calls
 * openBox. openBox rolls one drop group per box, merges awards with equal definitions, and may
 * broadcast the haul. It also may set the level of non-tradable awards, then adds everything to
 * the bag and shows the tips. computeChance is a separate static helper for scaling a base chance
 * by level.
 */
package com.telrelix.arpg.domain.item.prop.effect;

import com.telrelix.arpg.domain.activity2.ActivityType;
import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.drop.DropBox;
import com.telrelix.arpg.domain.drop.DropGroup;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.loader.DropManager;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.net.MessageSender;
import com.telrelix.arpg.net.Packet;
import com.telrelix.arpg.net.message.misc.ViewportPacket;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.RandomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreasureBoxEffect extends PropEffect {

	/**
	 * Mode 1 uses integer division, for example level 35 and base 4 give 3² × 4 = 36. Mode 2 gives
	 * base × 10 × level² ÷ 12, for example base 3 and level 4 give 40. Mode 3 uses a coefficient
	 * of 0.1 at level 40 that falls by 0.002 per level, floored at 0.01, times the hero experience
	 * for the level. Any result below base is raised to base.
	 */
	public static int computeChance(int mode, int level, int base) {
		int chance = base;
		switch (mode) {
		default:
			break;
		case 1:
			chance = (int) (Math.pow(level / 10, 2D) * base);
			break;
		case 2:
			chance = base * 10 * (level * level) / 12;
			break;
		case 3:
			float coff = 0.1F - (level - 40) * 0.002F;
			chance = (int) ((coff < 0.01D ? 0.01F : coff) * GameDataManager.getHeroExp(level));
			break;
		}
		if (chance < base)
			chance = base;
		return chance;
	}

	public TreasureBoxEffect() {
		boxId = 0;
	}

	public int getKeyItemId() {
		return keyItemId;
	}

	public void setKeyItemId(int keyItemId) {
		this.keyItemId = keyItemId;
	}

	/**
	 * Key 23 is the box id and key 24 the key item. When 24 is present, key 25 must be too, or
	 * unboxing its null value throws NullPointerException.
	 */
	public void loadParams(Map effects) {
		if (effects.containsKey(Integer.valueOf(23)))
			boxId = ((Integer) effects.get(Integer.valueOf(23))).intValue();
		if (effects.containsKey(Integer.valueOf(24))) {
			keyItemId = ((Integer) effects.get(Integer.valueOf(24))).intValue();
			keyCountNeeded = ((Integer) effects.get(Integer.valueOf(25))).intValue();
		}

	}

	public String[] use(Player player, PropWrapper pw, int count) {

		// A box id of 0 skips payment and the extra-count bump.
		if (boxId > 0) {
			int toRelease;
			// every box opened costs its own keys or gold
			long totalNeeded = (long) keyCountNeeded * Math.max(count, 1);
			// A key item takes precedence. Without one, a positive key count is charged in gold,
			// and with both at zero the box opens for free.
			if (keyItemId > 0) {
				toRelease = player.getBag().countById(keyItemId);
				if (toRelease < totalNeeded) {
					return (new String[] {
						GameHints.getFormattedHint("NONE_KEY_%s_FOR_OPEN_BOX", new Object[] {
							PROP_MANAGER.getNameById(Integer.valueOf(keyItemId))
						}), "0"
					});
				}
				player.getBag().removeById(keyItemId, (int) totalNeeded, ActivityType.OPEN_BOX);
			} else
			if (keyCountNeeded > 0) {
				// without a key item the box is opened with gold
				toRelease = player.getGold();
				if (toRelease < totalNeeded) {
					return RESULT_NOT_ENOUGH_GOLD;
				}
				player.costGold((int) totalNeeded, ActivityType.OPEN_BOX);
			}
			// Raised once per call, however many boxes are opened.
			player.setExtraCount(player.getExtraCount() + 1);
		}

		// randomMin and randomMax stay 0 unless their setters are called.
		int reitem = RandomUtil.nextInt(randomMin, randomMax);

		return openBox(player, pw, boxId, dropType, dropLevel, reitem, count);

	}

	public String[] openBox(Player player, PropWrapper pw, int BoxId, int dropType, int dropLevel, int reitem, int count) {
		// An unknown box id returns RESULT_ERROR before any group is rolled.
		DropBox dbox = DropManager.getInstance().getBox(BoxId);
		if (dbox != null) {
			List<AwardEntry> aes = new ArrayList<AwardEntry>();
			boolean broadcast = false;
			// One group is rolled for each box, so a count of 0 or less rolls none.
			for (int i = count - 1; i > -1; i--) {

				// 不直接进背包,累加后进背包
				DropGroup group = dbox.randomGroup();

				// One broadcast-flagged group is enough to announce the whole haul.
				broadcast = broadcast || group.isBroadcast();

				for (AwardEntry ae : group.getEntries()) {
					boolean found = false;
					// Awards whose definitions are equal are merged into the first matching entry.
					// For example, two rolls each giving 3 of the same prop become one entry of 6.
					for (AwardEntry aw : aes) {
						if (aw.getItem().getDefinition().equals(ae.getItem().getDefinition())) {
							found = true;
							int tempD = aw.getCount();
							aw.setCount(tempD + ae.getCount());
							break;
						}

					}
					if (!found) {
						aes.add(ae);
					}
				}
			}

			if (broadcast) {
				StringBuffer sb = new StringBuffer();
				for (AwardEntry ae : aes) {
					sb.append(ae.getItem().getName() + "*" + ae.getCount()).append(',');
				}
				// Drops the trailing comma before adding "!", so two awards read like "A*2,B*1!".
				sb.deleteCharAt(sb.toString().length() - 1);
				sb.append('!');

				PLAYER_MANAGER.broadcastToPlayers(false, GameHints.getFormattedHint("TREASURE_SUPER", new Object[] { player.getName(),
						pw.getName(), sb.toString() }), (short) 0, (byte) -1);
			}

			// 随机生成装备所给予的物品
			if (reitem > 0 && aes != null && aes.size() > 0) {
				Item item;

				for (AwardEntry ae : aes) {
					item = ae.getItem();
					// Each non-tradable award must be an Equipment2, or the cast throws
					// ClassCastException. reitem is narrowed to byte, so it keeps its value only
					// between 1 and 127.
					if (!item.isTradable()) {

						Equipment2 equ = (Equipment2) item;
						equ.setLevel((short) (byte) reitem);
						equ.recalcAttrs();
						equ.recalcScaled();
					}

				}

			}

			// 放入正式背包
			player.getBag().addEntries(aes, ActivityType.OPEN_BOX);

			// 返回前端显示
			List sps = new ArrayList(aes.size());
			for (AwardEntry e : aes) {
				sps.add(e.getTip(30));
			}
			// The message is sent only when there is at least one award.
			if (sps.size() > 0) {
				MessageSender.sendTo(new Packet().addPart(new ViewportPacket(sps)), player);
			}

			return RESULT_OK;
		}
		return RESULT_ERROR;

	}

	public int getExtraCount() {
		return extraCount;
	}

	public void setKeyCountNeeded(int keyCountNeeded) {
		this.keyCountNeeded = keyCountNeeded;
	}

	public int getKeyCountNeeded() {
		return keyCountNeeded;
	}

	public void setDropType(int dropType) {
		this.dropType = dropType;
	}

	public int getDropType() {
		return dropType;
	}

	public void setDropLevel(int dropLevel) {
		this.dropLevel = dropLevel;
	}

	public int getDropLevel() {
		return dropLevel;
	}

	public void setRandomMin(int randomMin) {
		this.randomMin = randomMin;
	}

	public int getRandomMin() {
		return randomMin;
	}

	public void setRandomMax(int randomMax) {
		this.randomMax = randomMax;
	}

	public int getRandomMax() {
		return randomMax;
	}

	private int dropType;
	private int dropLevel;
	private int randomMin;
	private int randomMax;
	private int keyItemId;
	private int extraCount;
	private int keyCountNeeded;
	int boxId;

}
