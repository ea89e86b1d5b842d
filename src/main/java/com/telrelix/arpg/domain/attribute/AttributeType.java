package com.telrelix.arpg.domain.attribute;

import com.telrelix.util.time.GameHints;

public enum AttributeType {
	/** 攻击 dmg */
	DAMAGE(0, "攻击"),
	/** 防御 armor */
	DEFEND(1, "防御"),
	/** 生命 HP Max as hp */
	MAXHP(2, "生命"),
	/** 速度 speed */
	SPEED(3, "速度"),
	/** 精准 accuracy */
	ACCURACY(4, "精准"),
	/** 闪避 evasion */
	EVASION(5, "化解"),
	/** 暴击 crit */
	CRIT(6, "暴击"),
	/** 韧性 */
	TENACITY(7, "韧性"),
	/** 暴击伤害 */
	CRIT_DMG(8, "暴击伤害"),
	/** 防御穿透 */
	DEF_POS(9, "防御穿透"),
	/** 眩晕几率 */
	STUN_CHN(10, "眩晕几率"),

	/** 虚弱概率 */
	SEAL_CHN(11, "虚弱概率"),
	/** 吸血比例 */
	STEAL_HP(12, "吸血比例"),
	/** 伤害反弹 */
	DMG_RFT(13, "伤害反弹"),
	/** 移动速度 */
	MOVE_SPEED(14, "移动速度"),
	/** 初始怒气 */
	INIT_RAGE(15, "初始怒气"),
	/** 低血加攻 */
	LOWHP_DMG_ADD(16, "低血加攻"),
	/** 满血加暴 */
	HPFULL_MAX_CRT_ADD(17, "满血加暴"),
	/** 被暴击回血 */
	CRITED_HP_ADD(18, "被暴击回血"),
	/** 普攻回血 */
	NORMAL_ATK_ADD_HP(19, "普攻回血"),
	/** 敌残加攻 */
	TARGET_HP_LOW_DMG_ADD(20, "敌残加攻"),
	/** 减免伤害 */
	REDUCE_DAMAGE(21, "减免伤害"),
	;

	/**
	 * values() builds a new array each call, so it is cached once here.
	 */
	public static final AttributeType[] ALL = values();
	public static final int COUNT = ALL.length;

	private String name;

	private String label;

	/**
	 * id is never stored; fromIndex uses the ordinal, so declaration order must keep matching the
	 * ids 0 to 21.
	 */
	AttributeType(int id, String label) {
		// name takes the constant name, such as "MAXHP", and is used as the hint key for
		// localization, not the label.
		this.name = toString();
		this.label = label;
	}

	/**
	 * Out-of-range indices return null instead of throwing, so callers must check.
	 */
	public static AttributeType fromIndex(int index) {
		if (index >= ALL.length || index < 0)
			return null;
		return ALL[index];
	}

	public static void printAll(String[] args) {
		for (AttributeType origin : ALL) {
			System.out.println(origin.getLabel() + "\t" + origin.ordinal());
		}
	}

	public String getLocalizedName() {
		return GameHints.getHint(name);
	}

	public String getLabel() {
		return label;
	}
}
