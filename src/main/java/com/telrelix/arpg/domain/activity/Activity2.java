/*
 * Holds one activity definition that load reads from an XML element: it parses the numeric
 * attributes and turns the semicolon-separated award attribute into an AwardEntry array, with
 * items built by ItemFactory. The getters return defaults until load has run.
 */
package com.telrelix.arpg.domain.activity;

import com.telrelix.arpg.domain.drop.AwardEntry;
import com.telrelix.arpg.domain.item.prop.PropWrapper;
import com.telrelix.arpg.domain.item2.ItemFactory;

import org.w3c.dom.Element;

public class Activity2 {
	private int activityId;
	private String description;
	private byte type;
	private int key;
	private AwardEntry[] awards;

	public int getActivityId() {
		return activityId;
	}

	public void load(Element element) {
		activityId = Integer.parseInt(element.getAttribute("id"));
		description = element.getAttribute("desc");
		type = Byte.parseByte(element.getAttribute("type"));
		key = Integer.parseInt(element.getAttribute("key"));
		// For example, "a,101,5;b,202,1" gives two awards. A number that does not parse throws
		// NumberFormatException, and any fields set before it keep their new values.
		String[] aName = element.getAttribute("award").split("\\;");
		awards = new AwardEntry[aName.length];
		for (int i = 0; i < aName.length; i++) {
			// each award is "x,itemId,count"
			String[] award = aName[i].split("\\,");
			PropWrapper item = ItemFactory.createEntry(Integer.parseInt(award[1]));
			awards[i] = new AwardEntry(item, Integer.parseInt(award[2]));
		}
	}

	public String getDescription() {
		return description;
	}

	public byte getType() {
		return type;
	}

	public int getKey() {
		return key;
	}

	public AwardEntry[] getAwards() {
		return awards;
	}
}
