/*
 * Describes a bonus granted when every listed hero unique id is on the team, with eight stat
 * values in att, def, hp, spe, hit, dod, cri, res order. Equality and hashing use only the id.
 */
package com.telrelix.arpg.domain.mercenary;

import com.telrelix.util.time.XmlUtil;

import java.util.Arrays;

import org.w3c.dom.Element;

public class Synergy {// 和谐值加成,满足条件加成属性
	private byte id;
	private String name;// 加成名称
	private int[] heroes;// 英雄unique ID
	private String desc;// 加成信息
	private int[] stats;// 加成属性,固定8个
	private int hash;

	public byte getId() {
		return id;
	}

	public void loadXml(Element e) {
		this.id = Byte.parseByte(XmlUtil.getText(e, "id"));
		this.name = XmlUtil.getText(e, "name");
		String s[] = XmlUtil.getText(e, "heroes").split("\\,");
		heroes = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			heroes[i] = Integer.parseInt(s[i]);
		}
		// Hero ids are kept ascending whatever their order in the file.
		Arrays.sort(heroes);
		this.desc = XmlUtil.getText(e, "desc");
		stats = new int[8];
		stats[0] = Integer.parseInt(XmlUtil.getText(e, "att"));
		stats[1] = Integer.parseInt(XmlUtil.getText(e, "def"));
		stats[2] = Integer.parseInt(XmlUtil.getText(e, "hp"));
		stats[3] = Integer.parseInt(XmlUtil.getText(e, "spe"));
		stats[4] = Integer.parseInt(XmlUtil.getText(e, "hit"));
		stats[5] = Integer.parseInt(XmlUtil.getText(e, "dod"));
		stats[6] = Integer.parseInt(XmlUtil.getText(e, "cri"));
		stats[7] = Integer.parseInt(XmlUtil.getText(e, "res"));
	}

	public String getName() {
		return name;
	}

	public int[] getHeroes() {
		return heroes;
	}

	public String getDesc() {
		return desc;
	}

	public int[] getStats() {
		return stats;
	}

	@Override
	public boolean equals(Object o) {
		// Synergies with the same id are equal even when their names or stats differ.
		if (o != null && (o instanceof Synergy))
			return ((Synergy) o).id == id;
		return false;
	}

	@Override
	public int hashCode() {
		// The hash is cached after first use: the class's simple-name hash plus the id. A result
		// of 0 is recomputed on each call.
		if (hash == 0) {
			hash = getClass().getSimpleName().hashCode() + id;
		}
		return hash;
	}

}
