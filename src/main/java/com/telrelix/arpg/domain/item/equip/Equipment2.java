/*
 * Models one owned piece of equipment on top of a shared Equipment definition, adding its own
 * level, enhancement level and three gem slots. The constructors copy the definition's affixes
 * into attrs. recalcAttrs grows those values by level gap and summed enhancement bonuses.
 * recalcScaled then derives scaledAttrs as a percentage of them, so after setLevel or
 * setEnhanceLevel both must run again, in that order. setGemData turns slot contents into
 * socketAttrs, applyAttrs and removeAttrs push all these lists onto a unit, and writeTo and toKey
 * serialize the same state.
 */
package com.telrelix.arpg.domain.item.equip;

import com.telrelix.arpg.domain.attribute.Attribute;
import com.telrelix.arpg.domain.attribute.AttributeType;
import com.telrelix.arpg.domain.common.GameConstants;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item.prop.Prop;
import com.telrelix.arpg.domain.item.prop.PropInfo;
import com.telrelix.arpg.domain.item.prop.PropManager;
import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.TextStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Equipment2 extends Item implements GameServices {

	public static final byte MIN_ENHANCE = 0;
	public static final byte MAX_LEVEL = 100;
	/**
	 * Ten rows of twelve values each, indexed here only as constants; nothing in this class reads
	 * it.
	 */
	public static final int[][] ENHANCE_TABLE = {
			{ 15, 30, 30, 10, 15, 30, 30, 15, 7, 15, 7, 30 },
			{ 15, 30, 30, 10, 15, 30, 30, 15, 8, 15, 8, 30 },
			{ 30, 60, 60, 20, 30, 60, 60, 30, 15, 30, 15, 60 },
			{ 30, 60, 60, 20, 30, 60, 60, 30, 15, 30, 15, 60 },
			{ 50, 90, 100, 30, 50, 90, 100, 50, 25, 50, 25, 90 },
			{ 50, 90, 100, 30, 50, 90, 100, 50, 25, 50, 25, 90 },
			{ 75, 120, 150, 40, 75, 120, 150, 75, 37, 75, 37, 120 },
			{ 75, 120, 150, 40, 75, 120, 150, 75, 38, 75, 38, 120 },
			{ 100, 150, 200, 50, 100, 150, 200, 100, 50, 100, 50, 150 },
			{ 100, 150, 200, 50, 100, 150, 200, 100, 50, 100, 50, 150 } };
	public static final byte[] ENHANCE_STEPS = { 0, 6, 8, 12, 16, 20 };
	/**
	 * Twenty-one factors rising from 1.0 to 3.0 in steps of 0.1.
	 */
	public static final float[] GROWTH_RATES = { 1.0F, 1.1F, 1.2F, 1.3F, 1.4F, 1.5F, 1.6F, 1.7F, 1.8F, 1.9F, 2.0F,
			2.1F, 2.2F, 2.3F, 2.4F, 2.5F, 2.6F, 2.7F, 2.8F, 2.9F, 3.0F };

	protected Equipment base;
	private EquipType type = EquipType.WEAPON;
	private byte enhanceLevel = MIN_ENHANCE;
	private short level = 1;
	private List attrs;
	/**
	 * Stays null until recalcScaled runs, which the one-argument constructor does not do.
	 */
	private List scaledAttrs;
	private List socketAttrs = new ArrayList(3);
	private List extraAttrs = new ArrayList();
	private boolean bindOverride = false;
	// per slot: -3 no slot, -2 empty slot, otherwise socketed (see gemData)
	private int[] slotStates = { -3, -3, -3 };
	/**
	 * One row per slot holding {gem level, prop id}; the prop id minus 9 selects the column of
	 * STAT_GROWTH_TABLE.
	 */
	private int[][] gemData = new int[3][2];

	public Equipment2(Equipment equip) {
		base = equip;
		level = equip.getLevel();
		type = equip.getPart().getEquipType();
		attrs = new ArrayList(equip.getAffixes().length);
		for (int i = 0; i < equip.getAffixes().length; i++)
			attrs.add(equip.getAffixes()[i].copy());
		// Only weapons get slots here, opened by the definition's level: level 35 opens slot 0
		// only, 45 opens slots 0 and 1, 50 or more opens all three.
		if (equip.getPart() == EquipSlot.WEAPON) {
			int[] states = { -3, -3, -3 };
			if (level >= 50) {
				states[0] = -2;
				states[1] = -2;
				states[2] = -2;
			} else if (level >= 40) {
				states[0] = -2;
				states[1] = -2;
			} else if (level >= 30)
				states[0] = -2;
			slotStates = states;
		}
	}

	/**
	 * Unlike the one-argument constructor, this opens slots by the given level for every part, not
	 * only weapons, and fills both attribute lists at once.
	 */
	public Equipment2(Equipment equip, int lv) {
		base = equip;
		level = equip.getLevel();
		type = equip.getPart().getEquipType();
		attrs = new ArrayList(equip.getAffixes().length);
		for (int i = 0; i < equip.getAffixes().length; i++)
			attrs.add(equip.getAffixes()[i].copy());
		// The level must be set before recalcAttrs, since the level gap it uses depends on it.
		setLevel((short) lv);
		recalcAttrs();
		recalcScaled();
		int[] states = { -3, -3, -3 };
		if (lv >= 50) {
			states[0] = -2;
			states[1] = -2;
			states[2] = -2;
		} else if (lv >= 40) {
			states[0] = -2;
			states[1] = -2;
		} else if (lv >= 30)
			states[0] = -2;
		slotStates = states;
	}

	public short getMaxLevel() {
		return MAX_LEVEL;
	}

	/**
	 * Reads the definition's affixes, so the values shown leave out level growth and enhancement.
	 */
	public String describeAttrs() {
		StringBuffer buf = new StringBuffer();
		for (Attribute attr : getBase().getAffixes()) {
			buf.append(attr.getType().getLocalizedName());
			buf.append("+" + attr.getIntValue() + " ");
		}
		return buf.toString();
	}

	@Override
	public int getId() {
		return base.getUniqueId();
	}

	/**
	 * Rows are styled by each attribute's level plus one; an empty list yields a single blank
	 * plain cell.
	 */
	public String describeExtra() {
		TableBuilder table = new TableBuilder();
		List attrs = getExtraAttrs();
		if (extraAttrs.size() > 0)
			for (Attribute attr : (List<Attribute>) attrs)
				table.add(attr.getType().getLocalizedName() + ":", "cs",
						TextStyle.forLevel(attr.getLevel() + 1), 15)
						.add(attr.getIntValue() + "", "cs",
						TextStyle.forLevel(attr.getLevel() + 1), 15)
						.endRow();
		else
			table.add("", "c", TextStyle.PLAIN);
		return table.toString();
	}

	/**
	 * Returns 1 only at enhancement level 10, which matches the ten rows of per-level tables.
	 */
	public byte isMaxEnhanced() {
		return (byte) (enhanceLevel == 10 ? 1 : 0);
	}

	public void breakSlot(int index) {
		slotStates[index] = -2;
	}

	/**
	 * Returns 1 when a weapon has at least one empty slot (-2); other parts always give 0.
	 */
	public byte hasBrokenSlot() {
		if (getBase().getPart() == EquipSlot.WEAPON) {
			for (int i = 0; i < slotStates.length; i++)
				if (slotStates[i] == -2)
					return 1;
			return 0;
		}
		return 0;			
	}

	/**
	 * Returns 1 when this item's level is at most the given level: item 45 against 50 gives 1,
	 * against 40 gives 0.
	 */
	public byte checkLevel(int level) {
		return (byte) (this.level > level ? 0 : 1);
	}

	public int[] getSlotStates() {
		return slotStates;
	}

	public int[][] getGemData() {
		return gemData;
	}

	public void setEnhanceLevel(byte enhanceLevel) {
		this.enhanceLevel = enhanceLevel;
	}

	public void setSlotStates(int[] states) {
		slotStates = states;
	}

	/**
	 * Each slot with a non-zero gem level becomes one attribute of the prop's buff type. Example:
	 * gem level 3 with prop id 12 reads STAT_GROWTH_TABLE[2][3].
	 */
	public void setGemData(int[][] data) {
		List<Attribute> attrs = new ArrayList<Attribute>();
		for (int i = 0; i < slotStates.length; i++) {
			if (data[i][0] != 0) {
				AttributeType type = PropManager.getInstance().findById(data[i][1]).getBuff().getType();
				int lv = data[i][0] - 1;
				int value = lv < 0 ? 0 : GameConstants.STAT_GROWTH_TABLE[lv][data[i][1] - 9];
				attrs.add(new Attribute(type, value));
			}
		}
		gemData = data;
		socketAttrs = attrs;
	}

	/**
	 * Layout: marker, id, level, name, color, price, enhance cost, icon, enhancement, icon again,
	 * power, equip type, description, packed flags, the attribute block, then the three slot
	 * entries.
	 */
	public void writeTo(ByteBuf buf, int level) {
		buf.putByte((byte) 0);
		buf.putInt(getId());
		buf.putShort(getLevel());
		buf.putString(getName());
		buf.putByte(getColor());
		buf.putInt(getPrice());
		buf.putInt(EQUIP_TABLE.getEnhanceMoney(getIcon()));
		buf.putShort(getIcon());
		buf.putByte(getEnhanceLevel());
		buf.putShort(getIcon());
		int power = getPower();
		buf.putInt(power);
		buf.putByte((byte) getBase().getPart().getEquipType().ordinal());
		buf.putString(getDescription(), (byte) 2);
		// packed flags: level check in hundreds, max enhance in tens, open slot in ones
		buf.putByte((byte) (checkLevel(level) * 100 + isMaxEnhanced() * 10 + hasBrokenSlot()));
		// Each attribute is followed by the threshold percent for the current enhancement level,
		// or 0 when unenhanced.
		buf.putByte((byte) getAttrs().size());
		for (Attribute a : (List<Attribute>) getAttrs()) {
			buf.putByte((byte) a.getType().ordinal());
			buf.putInt(a.getIntValue());
			if (getEnhanceLevel() != 0)
				buf.putByte((byte) EquipTable.ENHANCE_THRESHOLDS[getEnhanceLevel() - 1]);
			else
				buf.putByte((byte) 0);
		}
		// A socketed slot writes -1, then the prop icon, gem level, buff type and the same growth
		// value setGemData computes, with gem level clamped to at least 1.
		for (int i = 0; i < 3; i++) {
			if (slotStates[i] == -3) {
				buf.putByte((byte) -3);
			} else if (slotStates[i] == -2) {
				buf.putByte((byte) -2);
			} else {
				buf.putByte((byte) -1);
				Prop p = PROP_MANAGER.findById(gemData[i][1]);
				buf.putShort(p.getIcon());
				buf.putByte((byte) gemData[i][0]);
				buf.putByte((byte) p.getBuff().getType().ordinal());
				int lv = gemData[i][0] - 1;
				if (lv < 0)
					lv = 0;
				buf.putInt(GameConstants.STAT_GROWTH_TABLE[lv][gemData[i][1] - 9]);
			}
		}
	}

	/**
	 * Gives how much the two main attributes rise at the next level. At 19, 39, 59 and 79 it
	 * compares against the definition with the next unique id. Example: affix 20, per-level value
	 * 3 and gap 9 give 47; a next affix of 50 gives offset 3.
	 */
	public int[] getOffset() {
		int[] offset = new int[2];
		if (level == 19 || level == 39 || level == 59 || level == 79) {
			float attr1 = getBase().getAffixes()[0].getIntValue()
					+ getBase().getAdditionalValues()[0] * getLevelGap();
			float attr2 = getBase().getAffixes()[1].getIntValue()
					+ getBase().getAdditionalValues()[1] * getLevelGap();
			Attribute[] affixes1 = EQUIP_TABLE.getEquip(base.getUniqueId() + 1).getAffixes();
			float attr3 = affixes1[0].getIntValue();
			float attr4 = affixes1[1].getIntValue();
			offset[0] = (int) (attr3 - attr1);
			offset[1] = (int) (attr4 - attr2);
		} else {
			offset[0] = getBase().getAdditionalValues()[0];
			// A definition with a single per-level value reports 0 for the second offset.
			offset[1] = getBase().getAdditionalValues().length > 1 ? getBase().getAdditionalValues()[1] : 0;
		}
		return offset;
	}

	public byte getKind() {
		return 1;
	}

	public void setLevel(short lv) {
		level = lv;
	}

	public void setBindOverride(boolean v) {
		bindOverride = v;
	}

	/**
	 * Checks the part through getBase(), which returns base, so socket attributes come off exactly
	 * when applyAttrs put them on.
	 */
	public void removeAttrs(BaseUnit u) {
		u.getAttributes().removeAttributes(attrs);
		u.getAttributes().removeAttributes(scaledAttrs);
		if (getBase().getPart() == EquipSlot.WEAPON)
			u.getAttributes().removeAttributes(socketAttrs);
	}

	/**
	 * Each value is the definition's affix plus its per-level value times the level gap, plus
	 * enhancement bonuses for levels 1 to enhanceLevel. The first attribute takes column 2 * type
	 * ordinal and the rest take the next column. Example: affix 20, per-level 3, gap 5 gives 35
	 * before bonuses.
	 */
	public void recalcAttrs() {
		int cnt = type.ordinal();
		for (int i = 0; i < attrs.size(); i++) {
			float currentValue = base.getAdditionalValues()[i] * getLevelGap() + base.getAffixes()[i].getIntValue();
			// The field base is read above, before this local shadows it for the rest of the loop.
			int base = 0;
			for (int j = 1; j <= enhanceLevel; j++) {
				base += i == 0 ? EquipTable.ENHANCE_ATTRIBUTES[j - 1][2 * cnt]
						: EquipTable.ENHANCE_ATTRIBUTES[j - 1][2 * cnt + 1];
			}
			currentValue += base;
			((Attribute) attrs.get(i)).setValue(currentValue);
		}
	}

	public void recalcScaled() {
		scaledAttrs = new ArrayList(attrs.size());
		for (int i = 0; i < attrs.size(); i++) {
			int upg = enhanceLevel != 0 ? EquipTable.ENHANCE_THRESHOLDS[enhanceLevel - 1] : 0;
			int originValue = ((Attribute) attrs.get(i)).getIntValue();
			// The compound assignment truncates back to int: 35 at a threshold of 20 percent gives
			// 7.
			originValue *= (upg / 100.0d);
			Attribute attr = new Attribute(((Attribute) attrs.get(i)).getType(), originValue);
			scaledAttrs.add(attr);
		}
	}

	public boolean isTradable() {
		return false;
	}

	public boolean isStackable() {
		return false;
	}

	public boolean isUnique() {
		return false;
	}

	public boolean isBindable() {
		// An untradable definition is always bindable; the override only makes tradable ones
		// bindable.
		return !base.isTradable() || bindOverride;
	}

	/**
	 * applyAttrs and removeAttrs add and remove the same lists, including socket attributes only
	 * for weapons. Swap attrs, scaledAttrs or socketAttrs only while the item is unequipped, or
	 * removeAttrs will miss the old entries.
	 */
	public void applyAttrs(BaseUnit u) {
		u.getAttributes().applyAttributes(attrs);
		u.getAttributes().applyAttributes(scaledAttrs);
		if (base.getPart() == EquipSlot.WEAPON)
			u.getAttributes().applyAttributes(socketAttrs);
	}

	/**
	 * Wings take the definition's quality color; everything else picks a tier every 20 levels, so
	 * level 45 gives 3 and level 80 or more gives 5.
	 */
	@Override
	public byte getColor() {
		if (type == EquipType.WINGS)
			return base.getQualityColor();
		if (level < 20)
			return 1;
		if (level < 40)
			return 2;
		if (level < 60)
			return 3;
		if (level < 80)
			return 4;
		return 5;
	}

	/**
	 * Negative when the level is below the definition's level, which then lowers values in
	 * recalcAttrs.
	 */
	public short getLevelGap() {
		return (short) (level - base.getLevel());
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public String getName() {
		return base.getName();
	}

	@Override
	public Item copy() {
		return copy2();
	}

	@Override
	public short getLevel() {
		return base.getIcon();
	}

	public Equipment getBase() {
		return base;
	}

	public List getExtraAttrs() {
		return extraAttrs;
	}

	/**
	 * Format is type;id;enhancement;level followed by three slot fields: a space for no slot, 0
	 * for empty, or gemLevel,propId. Example: 0;1234;3;45; ;0;2,12.
	 */
	@Override
	public String toKey() {
		StringBuffer buf = new StringBuffer();
		buf.append(getType() + ";");
		buf.append(getId() + ";");
		buf.append(enhanceLevel).append(';');
		buf.append(level + ";");
		for (int i = 0; i < 3; i++) {
			if (slotStates[i] == -3) {
				buf.append(" ").append(";");
				continue;
			}
			if (slotStates[i] == -2) {
				buf.append("0").append(";");
				continue;
			}
			buf.append(gemData[i][0]).append(",").append(gemData[i][1]).append(";");
		}
		// Drops the semicolon left after the third slot field.
		buf.deleteCharAt(buf.length() - 1);

		return buf.toString();
	}

	@Override
	public int getPrice() {
		return base.getSellPrice();
	}

	@Override
	public final byte getType() {
		return 0;
	}

	@Override
	public boolean isSellable() {
		return base.isSellable();
	}

	@Override
	public short getIcon() {
		return level;
	}

	@Override
	public String getDescription() {
		return base.getDesc();
	}

	@Override
	public PropInfo getDefinition() {
		return getBase();
	}

	/**
	 * Starts from the one-argument constructor, then overwrites level, enhancement and slot states
	 * before recalculating.
	 */
	public Equipment2 copy2() {
		Equipment2 out = new Equipment2(base);
		out.setLevel(level);
		// Copies isBindable rather than the raw override, so a copy of any bindable item gets the
		// override set.
		out.setBindOverride(isBindable());
		out.setEnhanceLevel(enhanceLevel);
		out.recalcAttrs();
		out.recalcScaled();
		out.slotStates = Arrays.copyOf(slotStates, slotStates.length);
		// Arrays.copyOf copies only the outer array, so the copy shares the two-element rows with
		// this item.
		out.setGemData(Arrays.copyOf(gemData, gemData.length));
		return out;
	}

	public List getScaledAttrs() {
		return scaledAttrs;
	}

	public List getAttrs() {
		return attrs;
	}

	public List getSocketAttrs() {
		return socketAttrs;
	}

	/**
	 * Non-wings power is EXP_REQUIRED for the level, raised by the enhancement step percent plus a
	 * flat enhancement cost; level must be at least 1 for the index.
	 */
	public int getPower() {
		if (type == EquipType.WINGS)
			return base.getExtra();
		double power = 0;
		if (enhanceLevel != 0)
			power = GameConstants.EXP_REQUIRED[level - 1]
					* (1.0f + GameConstants.STEP_TABLE[enhanceLevel - 1] / 100.0f)
					+ GameConstants.COST_TABLE_A[enhanceLevel - 1];
		else
			power = GameConstants.EXP_REQUIRED[level - 1];
		// Weapons add COST_TABLE_B for the gem level of each slot whose state is exactly -1.
		if (getBase().getPart() == EquipSlot.WEAPON)
			for (int i = 0; i < slotStates.length; i++)
				if (slotStates[i] == -1)
					power += GameConstants.COST_TABLE_B[gemData[i][0] - 1];
		return (int) power;
	}

	public void setSockets(List sockets) {
	}

	@Override
	public String toString() {
		return base.getName();
	}

	public EquipType getSlotType() {
		return type;
	}

	public byte getEnhanceLevel() {
		return enhanceLevel;
	}
}
