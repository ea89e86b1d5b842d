/*
 * Describes one horse type read from an XML element: its id, name, description, icon, eight stats,
 * fig, actor, movement speed and a condition pair. load fills these fields from child elements and
 * is called once per type element by HorseRepository.loadHorseTypes. The other methods are
 * accessors and a few setters.
 */
package com.telrelix.arpg.domain.horse;

import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class HorseType {
	private int id;
	private String name;
	private String desc;
	/**
	 * Indexes 0 to 7 are dam, def, hp, spe, acc, eva, cri, ten; setStats swaps in the caller's
	 * array instead of copying into it.
	 */
	private int[] stats = new int[8];
	private int fig;
	private byte conditionType;
	private int conditionValue;
	private byte extra;
	private String actor;
	private byte moveSpeed;
	private short iconId;

	public byte getMoveSpeed() {
		return moveSpeed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void load(Element node) {
		// Fields are set one at a time, so if a parse throws, the fields before it are already
		// filled; the exception goes to the caller.
		this.id = Integer.parseInt(XmlUtil.getChildText(node, "id"));
		this.name = XmlUtil.getChildText(node, "name");
		this.desc = XmlUtil.getChildText(node, "desc");
		this.iconId = Short
				.parseShort(XmlUtil.getChildText(node, "iconid"));
		this.stats[0] = Integer
				.parseInt(XmlUtil.getChildText(node, "dam"));
		this.stats[1] = Integer
				.parseInt(XmlUtil.getChildText(node, "def"));
		this.stats[2] = Integer
				.parseInt(XmlUtil.getChildText(node, "hp"));
		this.stats[3] = Integer
				.parseInt(XmlUtil.getChildText(node, "spe"));
		this.stats[4] = Integer
				.parseInt(XmlUtil.getChildText(node, "acc"));
		this.stats[5] = Integer
				.parseInt(XmlUtil.getChildText(node, "eva"));
		this.stats[6] = Integer
				.parseInt(XmlUtil.getChildText(node, "cri"));
		this.stats[7] = Integer
				.parseInt(XmlUtil.getChildText(node, "ten"));
		this.fig = Integer.parseInt(XmlUtil.getChildText(node, "fig"));
		this.actor = XmlUtil.getChildText(node, "actor");
		// movespeed must fit a byte, from -128 to 127, or parseByte throws.
		this.moveSpeed = Byte.parseByte(XmlUtil.getChildText(node, "movespeed"));
		// The condition text holds a type and a value separated by a comma, for example "2,30"
		// gives conditionType 2 and conditionValue 30; with no comma, strs[1] throws an index
		// exception.
		String tem = XmlUtil.getChildText(node, "condition");
		String[] strs = tem.split("\\,");
		conditionType = Byte.parseByte(strs[0]);
		conditionValue = Integer.parseInt(strs[1]);
	}

	public void setStats(int[] stats) {
		this.stats = stats;
	}

	public String getActor() {
		return actor;
	}

	public void setFig(int fig) {
		this.fig = fig;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getConditionValue() {
		return conditionValue;
	}

	/**
	 * Returns the int field widened to double.
	 */
	public double getFig() {
		return fig;
	}

	public int[] getStats() {
		return stats;
	}

	public byte getExtra() {
		return extra;
	}

	public short getIconId() {
		return iconId;
	}

	public String getDesc() {
		return desc;
	}

	public byte getConditionType() {
		return conditionType;
	}
}
