/*
 * Base for actors loaded from XML: parseCommon reads the fields every actor shares, then passes
 * the same element to the subclass hook parseExtra. The constructor calls update(), so an
 * overriding update() runs before the subclass's own field initializers; here it only attaches a
 * PlayerState.
 */
package com.telrelix.arpg.domain.actor;

import com.telrelix.arpg.domain.status.BaseUnit;
import com.telrelix.arpg.domain.bag.PlayerState;
import com.telrelix.util.time.XmlUtil;

import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Element;

public abstract class ActorBase extends BaseUnit implements Cloneable {
	protected String enName;
	protected String title;
	protected String subtitle;

	public ActorBase() {
		update();
	}

	public String getTitle() {
		return title;
	}

	public Collection getEntries() {
		return Collections.emptySet();
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getEnName() {
		return enName;
	}

	public void parseCommon(Element obj) {

		// Text x goes into level and y into rank, and Monster then uses this pair as its starting
		// position. A non-numeric value throws before parseExtra runs.
		level = Short.parseShort(XmlUtil.getText(obj, "x"));
		rank = Short.parseShort(XmlUtil.getText(obj, "y"));
		id = Integer.parseInt(XmlUtil.getText(obj, "actorId"));
		enName = XmlUtil.getText(obj, "actorEnName");
		description = XmlUtil.getText(obj, "actorName");
		parseExtra(obj);
	}

	public abstract void parseExtra(Element obj);

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int getTeamPower() {
		return 0;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isAlive() {
		return true;
	}

	@Override
	public void update() {
		this.source = new PlayerState(this);
	}
}
