/*
 * Holds one mercenary template parsed from a Mercenary XML element: identity, art and animation
 * names, quality, talent, skills, starting equipment ids, price and default seat. MercenaryManager
 * keeps these keyed by unique id and reads them when creating mercenaries. writeTo writes a
 * summary into a byte buffer. Synergies added through addSynergy are later matched against a
 * team's unique ids.
 */
package com.telrelix.arpg.domain.mercenary;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item2.Item;
import com.telrelix.arpg.domain.item2.ItemFactory;
import com.telrelix.util.time.TableBuilder;
import com.telrelix.util.time.XmlUtil;
import com.telrelix.bytes.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class MercenaryPrototype {
	private int id;
	private int uniqueId;
	private String name;
	private String fightActor;// 制定战斗换装角色
	private String actor;// 美术资源
	private boolean follow;// 行动随从
	private int quality;
	private List equipIds;
	private int talkId;
	private byte talent;
	private short icon;// 头像ID
	private String spine;// 动画名称
	private int rank;
	private AwardEntry price;// 货币，数量
	private byte initSeat;// 待机位置
	private String desc;
	private int[][] skills;
	private List synergies;

	/**
	 * Defaults to no skills and no synergies, so a template without a skills entry still returns
	 * an empty skill table.
	 */
	public MercenaryPrototype() {
		skills = new int[0][2];
		synergies = new ArrayList(2);
	}

	public byte getInitSeat() {
		return initSeat;
	}

	public void setInitSeat(byte initSeat) {
		this.initSeat = initSeat;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Duplicates are detected through Synergy.equals, which compares ids only.
	 */
	public void addSynergy(Synergy sy) {
		if (!synergies.contains(sy))
			synergies.add(sy);
	}

	/**
	 * Writes a fixed field order that a reader must follow: byte -1, icon, name, quality plus one,
	 * int 0, short 1, talent, desc (with a byte argument of 2) and spine.
	 */
	public void writeTo(ByteBuf bb) {
		bb.putByte((byte) -1);
		bb.putShort(getIcon());
		bb.putString(getName());
		bb.putByte((byte) (getQuality() + 1));
		bb.putInt(0);
		bb.putShort((short) 1);
		bb.putByte(getTalent());
		bb.putString(getDesc(), (byte) 2);
		bb.putString(getSpine());
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEquipIds(List equipIds) {
		this.equipIds = equipIds;
	}

	public void loadXml(Element element) {
		this.id = Integer.parseInt(XmlUtil.getText(element, "id"));
		this.uniqueId = Integer.parseInt(XmlUtil.getText(element, "uniqueID"));
		this.name = XmlUtil.getText(element, "name");
		this.actor = XmlUtil.getText(element, "actor");
		this.fightActor = XmlUtil.getText(element, "fightactor");
		this.talent = Byte.parseByte(XmlUtil.getText(element, "talent"));
		this.follow = XmlUtil.getText(element, "follow").equals("1");
		this.quality = Integer.parseInt(XmlUtil.getText(element, "quality"));
		this.talkId = Integer.parseInt(XmlUtil.getText(element, "talkid"));
		this.icon = Short.parseShort(XmlUtil.getText(element, "icon"));
		String s = XmlUtil.getText(element, "skills");
		this.desc = XmlUtil.getText(element, "desc");
		// The raw description is passed through a TableBuilder of width 20 with no arguments
		// before being stored.
		TableBuilder b = new TableBuilder(20);
		this.desc = b.format(desc, null).toString();
		this.spine = XmlUtil.getText(element, "spine");
		// A skills text such as "11,12" becomes rows {11,0} and {12,0}; blank or missing text
		// keeps the empty table.
		if (s != null && !s.trim().equals("")) {
			String[] ss = s.split("\\,");
			skills = new int[ss.length][2];
			if (ss.length > 0) {
				for (int i = 0; i < ss.length; i++) {
					skills[i][0] = Integer.parseInt(ss[i]);
					skills[i][1] = 0;
				}
			}
		}
		equipIds = new ArrayList();
		s = XmlUtil.getText(element, "equipid");
		// Only ids greater than zero are kept, so "0,305" yields just 305.
		if (s != null && !s.trim().equals("")) {
			String[] ss = s.split(",");
			if (ss.length > 0) {
				for (String str : ss) {
					if (Integer.parseInt(str) > 0)
						equipIds.add(Integer.parseInt(str));
				}
			}
		}
		// Price text is "type,id,count": type 0 creates an item entry, type 1 equipment, and any
		// other type leaves the item null before the count is attached.
		String[] ss = XmlUtil.getText(element, "price").split("\\,");
		byte priceType = Byte.parseByte(ss[0]);
		Item item = null;
		if (priceType == 0) {
			item = ItemFactory.createEntry(Integer.parseInt(ss[1]));
		} else if (priceType == 1) {
			item = ItemFactory.createEquip(Integer.parseInt(ss[1]));
		}
		price = new AwardEntry(item, Integer.parseInt(ss[2]));
		initSeat = Byte.parseByte(XmlUtil.getText(element, "initseat"));
	}

	public void setIcon(short icon) {
		this.icon = icon;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public void setSkills(int[][] skills) {
		this.skills = skills;
	}

	public AwardEntry getPrice() {
		return price;
	}

	public void setTalent(byte talent) {
		this.talent = talent;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setFightActor(String fightActor) {
		this.fightActor = fightActor;
	}

	public int getRank() {
		return rank;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getSpine() {
		return spine;
	}

	public void setTalkId(int talkId) {
		this.talkId = talkId;
	}

	public String getDesc() {
		return desc;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public String getName() {
		return name;
	}

	public int[][] getSkills() {
		return skills;
	}

	public String getFightActor() {
		return fightActor;
	}

	public int getQuality() {
		return quality;
	}

	public List getEquipIds() {
		return equipIds;
	}

	public int getTalkId() {
		return talkId;
	}

	public String getActor() {
		return actor;
	}

	public boolean isFollow() {
		return follow;
	}

	public byte getTalent() {
		return talent;
	}

	public short getIcon() {
		return icon;
	}

	public List getSynergies() {
		return synergies;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "MercenaryPrototype [name=" + name + "]";
	}
}
