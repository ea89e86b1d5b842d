/*
 * Holds one chapter's static data read from an XML element: id, name, gate NPC id, star values,
 * the dungeon ids it covers and three reward tiers. loadFromXml fills these parsed fields, while
 * addDungeon is called separately to attach DungeonConfig objects; those with boss type 2 also go
 * into a second list read by hasBossDungeons and getBossDungeons. The getters hand back the
 * internal arrays and lists themselves.
 */
package com.telrelix.arpg.domain.dungeon;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.util.time.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/** 章节配置 */
public class ChapterConfig {
	private short id; /* 章节id */
	private String name; /* 章节名称 */
	private String gateNpcId;
	/**
	 * Three reward tiers, each an empty array until loadFromXml replaces it from the attributes
	 * rewards1 to rewards3.
	 */
	private AwardEntry[][] rewards = new AwardEntry[3][0]; /* 奖励 */
	private byte[] stars;
	private short[] dungeonIds; /* 副本ids */
	private List dungeons = new ArrayList();
	private List bossDungeons = new ArrayList();

	public short getId() {
		return id;
	}

	public void addDungeon(DungeonConfig dungeon) {
		dungeons.add(dungeon);
		// Boss type 2 dungeons are added to both lists, so getDungeons includes them too.
		if (dungeon.getBossType() == 2) {
			bossDungeons.add(dungeon);
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void loadFromXml(Element element) {
		this.id = Short.parseShort(XmlUtil.getAttribute(element, "id"));
		this.name = XmlUtil.getAttribute(element, "name");
		this.gateNpcId = XmlUtil.getAttribute(element, "gateNpcId");

		String dungStr = XmlUtil.getAttribute(element, "dungeons");
		dungeonIds = new short[0];
		// Sections are split on ';'; a section is either one id or comma-separated start,end pairs
		// expanded inclusively, so "1,3;7" gives {1,2,3,7}. The array grows per section and index
		// tracks the next free slot.
		String[] sections = dungStr.split("\\;");
		int index = 0;
		for (String section : sections) {
			String[] params = section.split("\\,");
			if (params.length > 1) {
				/* 成对的起止id，展开为连续区间 */
				for (int i = 0; i < params.length;) {
					short p1 = Short.parseShort(params[i++]);
					short p2 = Short.parseShort(params[i++]);
					dungeonIds = Arrays.copyOf(dungeonIds, dungeonIds.length + p2 - p1 + 1);
					while (p1 <= p2) {
						dungeonIds[index++] = p1++;
					}
				}
			} else {
				dungeonIds = Arrays.copyOf(dungeonIds, dungeonIds.length + 1);
				dungeonIds[index++] = Short.parseShort(params[0]);
			}
		}
		// Stars is a comma list parsed to bytes in order, so "3,6,9" gives {3,6,9}.
		String[] params = XmlUtil.getAttribute(element, "stars").split("\\,");
		stars = new byte[params.length];
		for (int i = 0; i < params.length; i++) {
			byte n = Byte.parseByte(params[i]);
			this.stars[i] = n;
		}
		for (int j = 0; j < 3; j++) {
			String entry = XmlUtil.getAttribute(element, "rewards" + (j + 1));
			// Each ';' entry is "type,id,count"; type "0" builds the item with createEntry and any
			// other type with createEquip, so "0,101,5;1,2002,1" yields two awards.
			String[] sss = entry.split("\\;");
			rewards[j] = new AwardEntry[sss.length];
			int k = 0;
			for (String s : sss) {
				params = s.split("\\,");
				int id = Integer.parseInt(params[1]);
				int n = Integer.parseInt(params[2]);
				Item item;
				if (params[0].equals("0")) {
					item = ItemFactory.createEntry(id);
				} else {
					item = ItemFactory.createEquip(id);
				}
				rewards[j][k++] = new AwardEntry(item, n);
			}
		}
	}

	public void setId(short id) {
		this.id = id;
	}

	public void setStars(byte[] stars) {
		this.stars = stars;
	}

	public void setDungeonIds(short[] dungeonIds) {
		this.dungeonIds = dungeonIds;
	}

	public void setRewards(AwardEntry[][] rewards) {
		this.rewards = rewards;
	}

	public String getName() {
		return name;
	}

	public void setGateNpcId(String gateNpcId) {
		this.gateNpcId = gateNpcId;
	}

	public String getGateNpcId() {
		return gateNpcId;
	}

	public AwardEntry[][] getRewards() {
		return rewards;
	}

	public byte[] getStars() {
		return stars;
	}

	public short[] getDungeonIds() {
		return dungeonIds;
	}

	public List getDungeons() {
		return dungeons;
	}

	public boolean hasBossDungeons() {
		return !bossDungeons.isEmpty();
	}

	public List getBossDungeons() {
		return bossDungeons;
	}
}
