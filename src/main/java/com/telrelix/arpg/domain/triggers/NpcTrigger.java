/*
 * Base class for an NPC interaction trigger, which NpcTriggerManager.loadTriggers creates by
 * reflection, numbers with setId, and fills from one XML trigger element through load. Subclasses
 * decide visibility in canSee, act in execute, and read their own settings in the two subload
 * hooks, the array one first.
 */
package com.telrelix.arpg.domain.triggers;

import com.telrelix.arpg.domain.player.Player;
import com.telrelix.arpg.domain.common.GameServices;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.util.time.XmlUtil;

import org.w3c.dom.Element;

public abstract class NpcTrigger implements GameServices{
	protected int id;
	protected String npcId;
	protected String showName;
	
	public abstract TriggerResult canSee(Player player, Object... flags);

	public abstract TriggerResult execute(Player player, Packet packet, Object... flags);
	
	public int getId() {
		return id;
	}
	
	public String getNpcId() {
		return npcId;
	}
	
	public String getShowName() {
		return showName;
	}
	
	public void load(Element element) {
		npcId = XmlUtil.getString(element, "npcId");
		showName = XmlUtil.getString(element, "name");
		// Any exception from reading param or from either subload is logged and swallowed, so the
		// trigger keeps npcId and showName and is still attached to its NPC by the manager.
		try {
			String param = XmlUtil.getString(element, "param");
			subload(param.split(";"));
			subload(element);
		} catch (Exception e) {
			Logger2.logError("load npcTrigger[npcId="+npcId+",showName="+showName+"] is error...", e);
		}
	}
	
	public void setId(int idCounter) {
		this.id = idCounter;
	}
	
	public void setNpcId(String npcId) {
		this.npcId = npcId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
	
	public abstract void subload(String[] params);
	
	public void subload(Element element) {
	}

}
