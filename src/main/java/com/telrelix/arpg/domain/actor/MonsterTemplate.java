/*
 * Static data for one kind of monster, filled by parseXml from an XML element and then shared by
 * every Monster built on it. parseXml turns the element into identity and display fields, a skill
 * table of {id, level, rate} rows, a list of Attribute props, four drop rates and a list of drop
 * rows. Each item or equipment drop is checked against its table. Monster reads the props, skills,
 * level, animation and display name when it initializes.
 */
package com.telrelix.arpg.domain.actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.item.equip.EquipTable;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class MonsterTemplate {
	private int uniqueId;
	private String name;
	private byte category;
	private String animation;
	private String displayName;
	private byte nameColor;
	private List mobProps;
	private int dropMoney;
	private int exp;
	private byte rank;
	private byte priority;

	private int armor;
	private int attack;
	private int defence;
	private int attackRange;

	private byte aiType = 1;
	private int talkCondition = 0;

	private int mp;
	private int maxHp;
	private int critRate;
	private byte talContent;
	private int[][] skills;
	private String attackAnimation;
	private short level;

	private List mobDrops = null;
	private byte[] dropRates = new byte[4];

	public int getUniqueId() {
		return uniqueId;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void parseXml(Element obj) throws Exception {
		uniqueId = Integer.parseInt(XmlUtil.getText(obj, "uniqueID"));
		name = XmlUtil.getText(obj, "name");
		level = Short.parseShort(XmlUtil.getText(obj, "level"));
		// The animation must have at least two characters, since the attack animation below is cut
		// from it.
		animation = XmlUtil.getText(obj, "animation");
		talContent = Byte.parseByte(XmlUtil.getText(obj, "talContent"));

		// attack animation: the animation name with its last two characters replaced by "dj"
		attackAnimation = new StringBuilder(animation.substring(0,
				animation.length() - 2)).append("dj").toString();
		displayName = XmlUtil.getText(obj, "displayName");
		nameColor = Byte.parseByte(XmlUtil.getText(obj, "nameColor"));

		Element[] skill_objs = XmlUtil.getChildren(XmlUtil.getChild(obj, "SkillRates"),
				"SkillRate");

		// Only the first SkillRate tolerates a blank skillID: a blank there leaves an empty table
		// and every later entry is ignored.
		skills = new int[1][3];

		skills[0][0] = (XmlUtil.getText(skill_objs[0], "skillID").trim().length() == 0) ? 0
				: Integer.parseInt(XmlUtil.getText(skill_objs[0], "skillID"));

		if (skills[0][0] == 0) {
			skills = new int[0][3];
		} else {
			skills[0][1] = Integer.parseInt(XmlUtil
					.getText(skill_objs[0], "skillLv"));
			skills[0][2] = Integer.parseInt(XmlUtil.getText(skill_objs[0],
					"skillRate"));

			// Later entries must have numeric ids; one with id 0 or less is skipped, and each kept
			// one grows the array by a single row.
			for (int i = 1; i < skill_objs.length; i++) {
				int[] skill = new int[3];

				skill[0] = Integer.parseInt(XmlUtil.getText(skill_objs[i], "skillID"));
				skill[1] = Integer.parseInt(XmlUtil.getText(skill_objs[i], "skillLv"));
				skill[2] = Integer.parseInt(XmlUtil
						.getText(skill_objs[i], "skillRate"));

				if (skill[0] > 0) {
					skills = Arrays.copyOf(skills, skills.length + 1);
					skills[skills.length - 1] = skill;
				}
			}
		}
		aiType = Byte.parseByte(XmlUtil.getText(obj, "aiType"));

		// A blank parameter means no talk condition; hasTalkCondition is true only for values
		// above zero.
		talkCondition = XmlUtil.getText(obj, "talkCondition_para").trim().isEmpty() ? 0
				: Integer.parseInt(XmlUtil.getText(obj, "talkCondition_para"));

		Element[] mobProp_objs = XmlUtil.getChildren(XmlUtil.getChild(obj, "MobProps"), "MobProp");

		mobProps = new ArrayList(20);

		for (int count = 0; count < mobProp_objs.length; count++) {
			int key = Integer.parseInt(XmlUtil.getText(mobProp_objs[count], "key"));
			int value = Integer.parseInt(XmlUtil
					.getText(mobProp_objs[count], "value"));
			// A zero value never produces an attribute, so it cannot set attackRange or maxHp
			// either.
			if (value == 0) {
				continue;
			}

			AttributeType type;
			switch (key) {
			case 8:
				type = AttributeType.SPEED;
				// Speed is stored scaled by 100, so a value of 3 becomes 300.
				mobProps.add(new Attribute(type, value * 100));
				break;
			case 9:
				// Key 9 is not an attribute; it only sets attackRange.
				attackRange = value;
				break;
			case 10:
				type = AttributeType.CRIT_DMG;
				mobProps.add(new Attribute(type, value));
				break;
			case 11:
				type = AttributeType.DEF_POS;
				mobProps.add(new Attribute(type, value));
				break;
			case 12:
				type = AttributeType.STUN_CHN;
				mobProps.add(new Attribute(type, value));
				break;
			case 13:
				type = AttributeType.SEAL_CHN;
				mobProps.add(new Attribute(type, value));
				break;
			case 14:
				type = AttributeType.STEAL_HP;
				mobProps.add(new Attribute(type, value));
				break;
			case 15:
				type = AttributeType.DMG_RFT;
				mobProps.add(new Attribute(type, value));
				break;
			}
			// Keys below 8 map through AttributeType.fromIndex, and keys above 15 are dropped. A
			// MAXHP entry is also kept in maxHp for getMaxHp.
			if (key < 8) {
				type = AttributeType.fromIndex(key);
				mobProps.add(new Attribute(type, value));
				if(type==AttributeType.MAXHP){
					this.maxHp=value;
				}
			}

		}
		 dropMoney = Integer.parseInt(XmlUtil.getText(obj,
		 "dropMoney"));
		exp = Integer.parseInt(XmlUtil.getText(obj, "exp"));
		// Each rate must fit a byte, from -128 to 127, or parseByte throws.
		dropRates[0] = Byte.parseByte(XmlUtil.getText(obj, "drop0Rate"));
		dropRates[1] = Byte.parseByte(XmlUtil.getText(obj, "drop1Rate"));
		dropRates[2] = Byte.parseByte(XmlUtil.getText(obj, "drop2Rate"));
		dropRates[3] = Byte.parseByte(XmlUtil.getText(obj, "drop3Rate"));

		Element[] dropEles = XmlUtil.getChildren(XmlUtil.getChild(obj, "MobDrops"), "MobDrop");
		mobDrops = new ArrayList(dropEles.length);
		for (int i = 0; i < dropEles.length; i++) {
			// packageID holds at least three comma-separated numbers; shorter entries and entries
			// with packageRate 0 are skipped. For example "0,501,2" with rate 30 becomes {0, 501,
			// 2, 30}.
			String[] d = XmlUtil.getText(dropEles[i], "packageID").split("\\,");
			if (d.length < 3)
				continue;
			int rate = Integer.parseInt(XmlUtil.getText(dropEles[i], "packageRate"));
			if (rate != 0) {
				int[] drop = new int[4];
				drop[0] = Integer.parseInt(d[0]);
				drop[1] = Integer.parseInt(d[1]);
				drop[2] = Integer.parseInt(d[2]);
				drop[3] = rate;
				mobDrops.add(drop);
				// Kind 0 must exist in PropManager and kind 1 in EquipTable. A missing one aborts
				// the parse with an exception after the row was already added, and other kinds are
				// not checked.
				if ((drop[0] == 0 && PropManager.getInstance().findById(
						Integer.valueOf(drop[1])) == null)
						|| (drop[0] == 1 && EquipTable.getInstance().getEquip(
								drop[1]) == null))
					throw new Exception("NULL ITEM EXIST OF " + drop[0] + " "
							+ drop[1]);

			}
		}

	}

	public String getName() {
		return name;
	}

	public void setNameColor(byte nameColor) {
		this.nameColor = nameColor;
	}

	public void setCritRate(int critRate) {
		this.critRate = critRate;
	}

	public void setAnimation(String animation) {
		this.animation = animation;
	}

	public byte getCategory() {
		return category;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setAiType(byte aiType) {
		this.aiType = aiType;
	}

	public void setDropMoney(int dropMoney) {
		this.dropMoney = dropMoney;
	}

	public String getAnimation() {
		return animation;
	}

	public void setRank(byte rank) {
		this.rank = rank;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public byte getNameColor() {
		return nameColor;
	}

	/**
	 * Returns the parsed dropMoney whatever target is.
	 */
	public int getDropMoney(int target) {
		return this.dropMoney;
	}

	public byte getAiType() {
		return aiType;
	}

	public int getExp() {
		return exp;
	}

	public List getMobProps() {
		return mobProps;
	}

	public List getMobDrops() {
		return mobDrops;
	}

	public byte[] getDropRates() {
		return dropRates;
	}

	public int getMp() {
		return mp;
	}

	/**
	 * Only a MAXHP prop or setMaxHp sets this; otherwise it is 0.
	 */
	public int getMaxHp() {
		return maxHp;
	}

	public int getCritRate() {
		return critRate;
	}

	public short getLevel() {
		return level;
	}

	public boolean hasTalkCondition() {
		return this.talkCondition > 0;
	}

	public int getTalkCondition() {
		return talkCondition;
	}

	public byte getTalContent() {
		return talContent;
	}

	public byte getPriority() {
		return priority;
	}

	public int getArmor() {
		return armor;
	}

	public int getAttack() {
		return attack;
	}

	public int getDefence() {
		return defence;
	}

	public byte getRank() {
		return rank;
	}

	/**
	 * Rows are {skill id, skill level, rate}; the array is empty when the first entry had no id.
	 */
	public int[][] getSkills() {
		return skills;
	}

	public int getAttackRange() {
		return attackRange;
	}

	public String getAttackAnimation() {
		return attackAnimation;
	}

	@Override
	public String toString() {
		// Formats as name,uniqueId, with "null" when no name is set.
		return new StringBuilder(String.valueOf(this.name)).append(",").append(this.uniqueId)
				.toString();
	}

}
