/*
 * Holds one dungeon's static data. loadFromXml parses the main attributes and two drop lists,
 * recording each distinct item definition in itemTypes, while loadConditions separately parses the
 * entry conditions and description. checkEnterConditions tests a player against those conditions
 * only when the boss type is 2, returning a hint string for the first failed condition or null
 * when every one passes. getGoldRange resolves the clear_gold point in the dungeon's scene to a
 * chest's money range the first time it runs and keeps the result.
 */
package com.telrelix.arpg.domain.dungeon;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.drop.ChanceAwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.arpg.domain.item.equip.EquipType;
import com.telrelix.arpg.domain.item.equip.Equipment2;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.arpg.domain.loader.SceneLoader;
import com.telrelix.arpg.domain.actor.GameDataEntity;
import com.telrelix.arpg.domain.mercenary.Mercenary;
import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.skill.SkillInstance;
import com.telrelix.util.time.GameHints;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/* 副本基础配置 */
public class DungeonConfig {
	private short dungeonId; /* 副本编号 */
	private String name; /* 副本名称 */
	private byte needStamina; /* 体力需求 */
	private short unlockLevel;
	private short openLevel; /* 开放等级 */
	private String clearGold;
	private String scene; /* 副本场景 */
	private String icon; /* 副本图标 */
	private int times; /* 可进入次数 */
	private short sortOrder;
	private short rank;
	private List drops; /* 可获得的道具 */
	private List extraDrops; /* 额外掉落道具 */
	private byte bossType; /* boss标记 */
	private byte dropTier;
	private int bonusValueA;
	private int bonusValueB;
	private int[] goldRange;
	private String description; /* 副本描述 */
	private String remark = "";
	/**
	 * Empty until loadConditions runs, so checkEnterConditions then lets every player in; each row
	 * holds a kind code followed by its parameters.
	 */
	private int[][] conditions = new int[0][2];
	private List itemTypes = new ArrayList(5);

	public String getIcon() {
		return icon;
	}

	public String checkEnterConditions(Player player) {
		// Only boss type 2 dungeons check conditions; every other type returns null at once.
		if (bossType == 2) {
			for (int[] ints : conditions) {
				switch (ints[0]) {
				// Kind 1 needs a mercenary whose template id equals ints[1].
				case 1:
					boolean found = false;
					for (Mercenary mercenary : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
						if (mercenary.getTemplate().getId() == ints[1]) {
							found = true;
							break;
						}
					}
					if (!found) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				// Kind 2 is like kind 1 but matches the template's unique id.
				case 2:
					found = false;
					for (Mercenary mercenary : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
						if (mercenary.getTemplate().getUniqueId() == ints[1]) {
							found = true;
							break;
						}
					}
					if (!found) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				// Kind 3 needs at least ints[1] mercenaries of quality ints[2] or higher; row
				// {3,2,4} needs two of quality 4 or more.
				case 3:
					int n = 0;
					for (Mercenary mercenary : (List<Mercenary>) player.getMercenaries().getMercenaries()) {
						if (mercenary.getQuality() >= ints[2]) {
							n++;
						}
					}
					if (n < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				// Kind 4 compares against ints[1] - 1, so ints[1] = 5 passes with 4 mercenaries.
				case 4:
					if (player.getMercenaries().getMercenaries().size() < ints[1] - 1) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 8:
					// Kinds 8 and 9 test for a guild first so the following getGuild() calls are
					// not made on null; kind 8 then needs guild level ints[1] or more.
					if (player.getGuildInfo().getGuild() == null) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					if (player.getGuildInfo().getGuild().getLevel() < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 9:
					if (player.getGuildInfo().getGuild() == null) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					// Kind 9 needs the guild's template id to equal ints[1].
					if (player.getGuildInfo().getGuild().getTemplate().getId() != ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 10:
					Equipment2[] es = player.getGroup().getSlots();
					n = 0;
					// Kind 10 counts filled equipment slots whose icon value is at least ints[2];
					// empty slots are skipped.
					for (Equipment2 e : es) {
						if (e != null && e.getIcon() >= ints[2]) {
							n++;
						}
					}
					if (n < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 11:
					es = player.getGroup().getSlots();
					n = 0;
					for (Equipment2 e : es) {
						// Kind 11 does the same count using enhance level.
						if (e != null && e.getEnhanceLevel() >= ints[2]) {
							n++;
						}
					}
					if (n < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 12:
					// Kind 12 counts only the weapon slot's gems whose first value is at least
					// ints[2]; an empty weapon slot fails the check.
					Equipment2 weapon = player.getGroup().getSlot(EquipType.WEAPON.ordinal());
					if (weapon == null) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					int[][] gemData = weapon.getGemData();
					n = 0;
					for (int[] i : gemData) {
						if (i[0] >= ints[2]) {
							n++;
						}
					}
					if (n < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				case 13:
					n = 0;
					// Kind 13 counts skills at level ints[2] or higher; kinds not listed in the
					// switch pass without a check.
					for (SkillInstance skill : (List<SkillInstance>) player.getExtra().getSkills()) {
						if (skill.getLevel() >= ints[2]) {
							n++;
						}
					}
					if (n < ints[1]) {
						return GameHints.getHint("ENTER_TREASURE_DUNG_FAIL");
					}
					break;
				}
			}
		}
		// Null means the player may enter.
		return null;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/* 加载配置文件 */
	public void loadFromXml(Element element) {
		this.dungeonId = Short.parseShort(XmlUtil.getAttribute(element, "id"));
		this.name = XmlUtil.getAttribute(element, "name");
		this.bossType = Byte.parseByte(XmlUtil.getAttribute(element, "isboss"));
		this.openLevel = Short.parseShort(XmlUtil.getAttribute(element, "openlvl"));
		this.icon = XmlUtil.getAttribute(element, "icon");
		this.scene = XmlUtil.getAttribute(element, "scene");
		this.times = Integer.parseInt(XmlUtil.getAttribute(element, "times"));
		this.needStamina = Byte.parseByte(XmlUtil.getAttribute(element, "need_stamina"));
		this.clearGold = XmlUtil.getAttribute(element, "clear_gold");
		// "-1" clears clear_gold, so getGoldRange then returns null.
		if (clearGold.equals("-1")) {
			clearGold = null;
		}
		String dropsString = XmlUtil.getAttribute(element, "drops");
		String[] strings = new String[0];
		// A blank or "-1" drops attribute gives no base drops.
		if (!dropsString.trim().isEmpty() && !dropsString.trim().equals("-1")) {
			strings = dropsString.split("\\;");
		}
		String drops2String = XmlUtil.getAttribute(element, "drops2");
		dropTier = Byte.parseByte(XmlUtil.getAttribute(element, "drops3"));
		// A positive drops3 is shifted down by one (3 becomes 2); zero or negative becomes -1.
		if (dropTier > 0) {
			dropTier--;
		} else if (dropTier < 1) {
			dropTier = -1;
		}
		this.drops = new ArrayList<AwardEntry>(strings.length);
		for (String s : strings) {
			String[] params = s.split("\\,");
			// Each base drop is "type,id,count"; for type "0" the item is read as a PropWrapper,
			// and item type 13 or 14 stores the count in bonusValueB or bonusValueA, a later match
			// overwriting an earlier one.
			int id = Integer.parseInt(params[1]);
			int n = Integer.parseInt(params[2]);
			Item item;
			if (params[0].equals("0")) {
				item = ItemFactory.createEntry(id);
				if (((PropWrapper) item).getItemType() == 13) {
					bonusValueB = n;
				} else if (((PropWrapper) item).getItemType() == 14) {
					bonusValueA = n;
				}
			} else {
				item = ItemFactory.createEquip(id);
			}
			this.drops.add(new AwardEntry(item, n));
			// itemTypes keeps each definition once across both drop lists, in order of first
			// appearance.
			if (!itemTypes.contains(item.getDefinition())) {
				itemTypes.add(item.getDefinition());
			}
		}
		// Here only "-1" means no extra drops.
		if (drops2String.equals("-1")) {
			strings = new String[0];
		} else {
			strings = drops2String.split("\\;");
		}
		extraDrops = new ArrayList<ChanceAwardEntry>(strings.length);
		for (String s : strings) {
			String[] params = s.split("\\,");
			int id = Integer.parseInt(params[1]);
			int n = Integer.parseInt(params[2]);
			int probability = 0;
			if (params.length > 3) {
				// The optional fourth field is a chance scaled by 100 and truncated, so "0.5"
				// gives 50; without it the chance is 0.
				probability = (int) (Float.parseFloat(params[3]) * 100);
			}
			Item item;
			if (params[0].equals("0")) {
				item = ItemFactory.createEntry(id);
			} else {
				item = ItemFactory.createEquip(id);
			}
			if (!itemTypes.contains(item.getDefinition())) {
				itemTypes.add(item.getDefinition());
			}
			extraDrops.add(new ChanceAwardEntry(item, n, probability));
		}
	}

	public void setSortOrder(short order) {
		this.sortOrder = order;
	}

	public String getName() {
		return name;
	}

	public void loadConditions(Element element) {
		description = XmlUtil.getAttribute(element, "desc");
		// Rows are split on ';' and values on ',', so "3,2,4;8,5" gives {{3,2,4},{8,5}}; rows may
		// differ in length.
		String[] cellStrings = XmlUtil.getAttribute(element, "conditions").split("\\;");
		conditions = new int[cellStrings.length][];
		for (int i = 0; i < cellStrings.length; i++) {
			String[] strings = cellStrings[i].split("\\,");
			conditions[i] = new int[strings.length];
			for (int j = 0; j < strings.length; j++) {
				conditions[i][j] = Integer.parseInt(strings[j]);
			}
		}
	}

	public void setRank(short rank) {
		this.rank = rank;
	}

	/** 开放等级 */
	public short getOpenLevel() {
		return this.openLevel;
	}

	public short getUnlockLevel() {
		return this.unlockLevel;
	}

	/** 获取副本耗费体力 */
	public byte getNeedStamina() {
		return this.needStamina;
	}

	/** 获取战斗场景 */
	public String getScene() {
		return this.scene;
	}

	/** 获取副本id */
	public short getId() {
		return this.dungeonId;
	}

	/** 可进入次数 */
	public int getTimes() {
		return times;
	}

	public short getSortOrder() {
		return sortOrder;
	}

	public short getRank() {
		return rank;
	}

	public String getRemark() {
		return remark;
	}

	/** 可以获得的物品类型 */
	public List getItemTypes() {
		return itemTypes;
	}

	/** 基础可掉落的所有条目 */
	public List getDropItems() {
		// Builds a new list on each call holding only the items, without counts.
		List items = new ArrayList();
		for (AwardEntry e : ((List<AwardEntry>) drops)) {
			items.add(e.getItem());
		}
		return items;
	}

	public byte getDropTier() {
		return dropTier;
	}

	/** 额外掉落的所有条目 */
	public List getExtraDrops() {
		return extraDrops;
	}

	public int getBonusValueB() {
		return bonusValueB;
	}

	public int getBonusValueA() {
		return bonusValueA;
	}

	public byte getBossType() {
		return bossType;
	}

	/* 首次调用时从场景中查找 clear_gold 指定的对象，找不到则清空配置 */
	public int[] getGoldRange() {
		// Runs only while clear_gold is set and no range is stored yet; if the point is missing,
		// clear_gold is cleared and every call returns the stored {0,0}.
		if (clearGold != null && goldRange == null) {
			goldRange = new int[2];
			GameDataEntity actor = SceneLoader.getInstance().getSceneByName(getScene()).findPoint(clearGold);
			if (actor != null) {
				// The chest's two money amounts are the low and high end of the range.
				int[] money = GameDataManager.getInstance().getChestRewards(actor.getGameDataId());
				goldRange[0] = money[0];
				goldRange[1] = money[1];
			} else {
				clearGold = null;
			}
		}
		return goldRange;
	}

	public String getDescription() {
		// The description is exposed only for boss type 2; other dungeons get an empty string.
		return bossType == 2 ? description : "";
	}
}
