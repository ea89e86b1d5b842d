/*
 * A group of up to six monster templates read from XML, with its score, boss and hpui settings and
 * the average level of the slots that resolved to a template. Slots whose id has no template stay
 * null, and getFirstPlace returns the first non-null slot, or null when every slot is empty.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.arpg.domain.loader.GameDataManager;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public class MonsterGroup {
	private MonsterTemplate[] places = null;
	private int id = 0;
	private int score = 0;
	private String name = null;
	private byte boss = 0;
	private byte hpui = 0;
	private int averageLevel;

	public MonsterTemplate getFirstPlace() {
		for (MonsterTemplate monster : places) {
			if (monster != null)
				return monster;
		}
		return null;
	}

	public void setBoss(byte boss) {
		this.boss = boss;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void parseXml(Element element) {
		id = Integer.parseInt(XmlUtil.getText(element, "id"));
		name = XmlUtil.getText(element, "name");
		score = Integer.parseInt(XmlUtil.getText(element, "score"));
		// boss is stored as the configured value minus one, so 1 becomes 0.
		boss = (byte) (Integer.parseInt(XmlUtil.getText(element, "boss")) - 1);
		hpui = Byte.parseByte(XmlUtil.getText(element, "hpui"));
		// An hpui of 0 or below is raised to 1.
		if (hpui < 1 )
			hpui = 1;

		byte average = 0;

		places = new MonsterTemplate[6];
		for (int i = 1; i <= 6; i++) {
			Integer place = Integer.valueOf(XmlUtil.getText(element, "place" + i));
			// An unknown place id leaves this slot null, and the slot then adds nothing to the
			// average.
			places[i - 1] = GameDataManager.getInstance().getMonster(place.intValue());
			if (places[i - 1] != null) {
				average++;
				averageLevel += places[i - 1].getLevel();
			}
		}
		// Integer mean over filled slots only: levels 10, 12 and 15 give 37 / 3 = 12.
		averageLevel /= average;
	}

	public void setPlaces(MonsterTemplate[] places) {
		this.places = places;
	}

	public void setHpui(byte hpui) {
		this.hpui = hpui;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public MonsterTemplate[] getPlaces() {
		return places;
	}

	public int getId() {
		return id;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return name;
	}

	public byte getBoss() {
		return boss;
	}

	public byte getHpui() {
		return hpui;
	}

	public int getAverageLevel() {
		return averageLevel;
	}
}
