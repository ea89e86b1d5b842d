package com.telrelix.arpg.domain.menu;

/**
 * 菜单入口
 * 
 */
public enum MenuEntry {

	/**
	 * 活动入口
	 */
	ACTIVITY("活动", 17),

	/**
	 * 竞技入口
	 */
	MATCH("竞技", 18),

	/**
	 * 酒馆入口
	 */
	SUMMON_POND("酒馆", 19),

	/**
	 * 摇钱树入口
	 */
	YAOQIAN_SHU("摇钱树", 20),

	/**
	 * 设置
	 */
	SETTINGS("设置", 22),

	/**
	 * 排行
	 */
	RANK("排行", 23),

	/**
	 * 好友
	 */
	FRIEND("好友", 24),

	/**
	 * 帮派
	 */
	ALLY("帮派", 25),

	/**
	 * 阵法
	 */
	ZHENFA("阵法", 26),

	/**
	 * 骑马
	 */
	HORSE("骑马", 27),

	/**
	 * 法宝
	 */
	FABAO("法宝", 28),

	/**
	 * 元神
	 */
	YUANSHEN("元神", 29),

	/**
	 * 技能
	 */
	SKILL("技能", 30),

	/**
	 * 任务
	 */
	QUEST("任务", 31),

	/**
	 * 角色
	 */
	PLAYER("角色", 32),

	/**
	 * 强化
	 */
	ENCHANT("强化", 33),

	/**
	 * 商城
	 */
	MALL("商城", 41),

	/**
	 * 周围
	 */
	AROUND("周围", 40),

	/**
	 * 背包
	 */
	BAG("背包", 42),

	/**
	 * 变强
	 */
	BE_STRONGER("变强", 43),

	/**
	 * 礼包
	 */
	GIFT("礼包", 44),

	/**
	 * 首充
	 */
	FIRST_CHARGE("首充", 45),

	/**
	 * 邮件
	 */
	MAIL("邮件", 10),

	/**
	 * vip等级
	 */
	VIPLEVEL("vip等级", 8),

	/**
	 * 公告
	 */
	SYSPOST("公告", 47),

	/**
	 * 充值
	 */
	CHARGE("充值", 2),

	/**
	 * 评价
	 */
	APPRAISE("评价", 50);

	public static final int ZERO_INDEX = 0;
	public static final int ONE_INDEX = 1;

	/**
	 * Entries are indexed by declaration order, and codes are not in order: MALL at 41 comes
	 * before AROUND at 40. Reordering the constants changes what each ordinal maps to.
	 */
	public static MenuEntry[] ENTRIES = MenuEntry.values();

	public static int COUNT = MenuEntry.values().length;

	/**
	 * 菜单名
	 */
	private String label;
	/**
	 * 编号
	 */
	private byte code;

	private MenuEntry(String label, int code) {
		this.label = label;
		// Every code has to fit in a byte, and codes must be unique, because findByCode returns
		// the first match.
		this.code = (byte) code;
	}

	/**
	 * 根据一个序号获得它的编码
	 * 
	 * @param ordinal
	 */
	public static byte codeAt(int ordinal) {
		return entryAt(ordinal).getCode();
	}

	/**
	 * 根据一个序号获得一个入口
	 * 
	 * @param ordinal
	 */
	public static MenuEntry entryAt(int ordinal) {
		// An ordinal out of range returns null, so codeAt throws on that same input.
		return (ordinal >= 0 && ordinal < COUNT) ? ENTRIES[ordinal] : null;
	}

	/**
	 * 根据编码查找入口
	 * 
	 * @param code
	 */
	public static MenuEntry findByCode(int code) {
		for (MenuEntry entry : ENTRIES) {
			if (entry.getCode() == code) {
				return entry;
			}
		}
		return null;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public byte getCode() {
		return code;
	}

}
