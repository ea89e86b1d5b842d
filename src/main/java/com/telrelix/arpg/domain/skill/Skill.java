/*
 * Describes one skill definition. load fills its fixed attributes from an XML element, while
 * callers set the per-level table, level values, tags and effect handlers afterwards. Each table
 * row holds a key in column 0 and per-level values after it. lookupValue, getLevelIndex and
 * SkillInstance read rows by key, while getTableValue reads them by raw position.
 */
package com.telrelix.arpg.domain.skill;

import com.telrelix.arpg.domain.item.equip.EquipSlot;
import com.telrelix.arpg.domain.effect.AttackEffect;
import com.telrelix.arpg.domain.effect.PercentHealEffect;
import com.telrelix.arpg.domain.effect.RebirthEffect;
import com.telrelix.arpg.domain.effect.SkillDamageEffect;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class Skill {
	private int skillId = 0;
	private String name;
	private int icon;
	private EquipSlot linkedItem;
	private boolean enabled;
	private boolean passive;
	private Integer idValue;
	private byte skillClass;
	private byte target;
	private byte location;
	private byte group;
	private short actor;
	private int maxLevel;
	private String description;
	private String detail;
	private int[] levelValues;
	/**
	 * Null until setTable is called. lookupValue treats null as empty, but getLevelIndex needs the
	 * table set.
	 */
	private int[][] table = null;
	private List linkedSkills;
	private AttackEffect stageHandler;
	private SkillDamageEffect battleHandler;
	private PercentHealEffect passiveHandler;
	private RebirthEffect activeHandler;
	private int[] tags;
	public static final int[] groupOneIds = { 1, 5, 8, 17, 21, 25, 29, 33,
			41, 45, 85, 86 };

	public static final int[] groupTwoIds = { 14, 23, 46 };

	public static final int[] groupThreeIds = { 15, 38 };

	public static final int[] groupFourIds = { 31 };

	public Skill() {
		this.linkedSkills = new ArrayList();

		this.tags = new int[0];
	}

	public int getMaxLevel() {
		return this.maxLevel;
	}

	/**
	 * Raw access by row position, not by the key in column 0.
	 */
	public int getTableValue(byte index, int level) {
		return this.table[index][level];
	}

	public int lookupValue(int key, int index) {
		// Finds the first row whose key matches and returns the column at index, clamped to the
		// last column. Row {3, 10, 20, 30} gives 20 for index 2 and 30 for index 7. No table, an
		// index below 1 or no matching row gives 0.
		if ((index < 1) || (this.table == null))
			return 0;
		for (int i = 0; i < this.table.length; i++) {
			if (this.table[i][0] == key) {
				return index < this.table[i].length ? this.table[i][index]
						: this.table[i][(this.table[i].length - 1)];
			}
		}
		return 0;
	}

	/**
	 * Uses the row keyed 1 as thresholds and returns the position just before the first threshold
	 * greater than attribute. Row {1, 10, 20, 30} gives 0 for 5, 1 for 15 and 3 for 35. Without
	 * such a row the result is 1.
	 */
	public int getLevelIndex(short attribute) {
		for (int i = 0; i < this.table.length; i++) {
			if (this.table[i][0] == 1) {
				for (int j = 1; j < this.table[i].length; j++) {
					if (attribute < this.table[i][j]) {
						return j - 1;
					}
				}
				return this.table[i].length - 1;
			}
		}
		return 1;
	}

	public void addTag(int tag) {
		// Grows the array by one on every call, copying all existing tags.
		this.tags = Arrays.copyOf(this.tags, this.tags.length + 1);
		this.tags[(this.tags.length - 1)] = tag;
	}

	public void setStageHandler(AttackEffect stageHandler) {
		this.stageHandler = stageHandler;
	}

	public void setBattleHandler(SkillDamageEffect battleHandler) {
		this.battleHandler = battleHandler;
	}

	public void setPassiveHandler(PercentHealEffect passiveHandler) {
		this.passiveHandler = passiveHandler;
	}

	public void setActiveHandler(RebirthEffect activeHandler) {
		this.activeHandler = activeHandler;
	}

	public void load(Element element) {
		this.skillId = Integer.parseInt(XmlUtil.getAttribute(element, "id"));

		// Boxed copy of the id, for callers that need an Integer.
		this.idValue = Integer.valueOf(this.skillId);
		this.name = XmlUtil.getAttribute(element, "name");

		this.icon = Integer.parseInt(XmlUtil.getAttribute(element, "icon"));

		this.skillClass = Byte.parseByte(XmlUtil.getAttribute(element, "class"));

		// Type "0" marks a passive skill; any other value makes it active.
		this.passive = XmlUtil.getAttribute(element, "type").equals("0");

		this.location = Byte.parseByte(XmlUtil.getAttribute(element,
				"location"));

		this.target = Byte.parseByte(XmlUtil.getAttribute(element, "target"));

		this.maxLevel = Integer.parseInt(XmlUtil.getAttribute(element,
				"maxlevel"));

		this.actor = Short.parseShort(XmlUtil.getAttribute(element, "actor"));

		this.description = XmlUtil.getAttribute(element, "desc1");

		this.detail = XmlUtil.getAttribute(element, "desc2");
	}

	public void setTable(int[][] table) {
		this.table = table;
	}

	public int getSkillId() {
		return this.skillId;
	}

	/**
	 * Levels are 1-based, and the array exists only after a setLevelValue call.
	 */
	public int getLevelValue(int index) {
		return this.levelValues[(index - 1)];
	}

	public void setLevelValue(int index, int value) {
		// Sized from maxLevel on first use, so load must run first; index runs from 1 to maxLevel.
		if (this.levelValues == null) {
			this.levelValues = new int[this.maxLevel];
		}
		this.levelValues[(index - 1)] = value;
	}

	public Integer getIdValue() {
		return this.idValue;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public String getDetail() {
		return this.detail;
	}

	public boolean isPassive() {
		return this.passive;
	}

	public byte getTarget() {
		return this.target;
	}

	public byte getGroup() {
		return this.group;
	}

	public int[][] getTable() {
		return this.table;
	}

	public int getIcon() {
		return this.icon;
	}

	public short getActor() {
		return this.actor;
	}

	public EquipSlot getLinkedItem() {
		return this.linkedItem;
	}

	public boolean isActive() {
		return !this.passive;
	}

	public int[] getTags() {
		return this.tags;
	}

	public boolean hasLeadingZero() {
		// True only when tags exist and the first tag is 0.
		return (this.tags.length > 0) && (this.tags[0] == 0);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public List getLinkedSkills() {
		return this.linkedSkills;
	}

	public byte getSkillClass() {
		return this.skillClass;
	}

	public byte getLocation() {
		return this.location;
	}

	public AttackEffect getStageHandler() {
		return this.stageHandler;
	}

	public SkillDamageEffect getBattleHandler() {
		return this.battleHandler;
	}

	public PercentHealEffect getPassiveHandler() {
		return this.passiveHandler;
	}

	public RebirthEffect getActiveHandler() {
		return this.activeHandler;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.name).append(":").append(this.skillId);
		return sb.toString();
	}
}
